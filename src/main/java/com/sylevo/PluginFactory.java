/*
 * Reads the two sources of static config: the manifest meta-data and a properties file in assets.
 * Both methods log a failure and return an object anyway, so callers get a value rather than an
 * exception.
 */
package com.sylevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylevo.sdk.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PluginFactory {
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The application's meta-data; an empty Bundle rather than null.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData;
            }
        } catch (Exception e) {
            Logger.e("getMetaData: " + e);
        }
        return new Bundle();
    }

    public SDKParams getSDKParams(Context context, String assetFileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetFileName)) {
            // Read through a UTF-8 reader, because Properties.load on a raw stream decodes
            // ISO-8859-1 and would garble non-Latin values.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Logger.e("getSDKParams: " + assetFileName + " " + e);
        }
        return new SDKParams(properties);
    }
}
