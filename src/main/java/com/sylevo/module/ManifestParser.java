/*
 * Finds classes registered in the application's manifest meta-data. Each entry whose value equals
 * a marker string has its key taken as a fully qualified class name. parse collects those keys and
 * builds each class through its no-arg constructor, skipping any that cannot be loaded or built.
 * parseInstanceClass goes through static initialize and getInstance methods instead.
 * getMetaDataKey and getMetaDataValue do plain lookups in the same bundle.
 */
package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用于检测清单文件注册类与module标签类的类
 */
public class ManifestParser {
    private final Context context;
    /**
     * Marker value that parse() looks for to find module classes.
     */
    private static final String MODULE_VALUE = "SyleVoConfigModule";

    public ManifestParser(Context context) {
        this.context = context;
    }

    /**
     * Returns null if the package lookup fails; callers use the result without a null check. An
     * application without meta-data gives an empty bundle.
     */
    private Bundle getMetaData() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? Bundle.EMPTY : appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first key in the bundle's key set whose value equals value, or null when value
     * is empty or nothing matches. Values are compared with equals, so only a String value can
     * match.
     */
    public String getMetaDataKey(String value) {
        Bundle metaData = getMetaData();
        Set<String> keySet = metaData.keySet();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(value)) {
                if (value.equals(metaData.get(key))) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Bundle.getString yields null for a missing key or a non-string value.
     */
    public String getMetaDataValue(String key) {
        return getMetaData().getString(key);
    }

    public List<IModuleInit> parse() {
        return parse(MODULE_VALUE);
    }

    /**
     * A failure reading the meta-data, such as a null bundle, is rethrown as RuntimeException
     * naming the value. A failure for one class is printed and that class is skipped, so the list
     * may be empty.
     */
    public <T> List<T> parse(String value) {
        List<T> modules = new ArrayList<>();
        try {
            Bundle metaData = getMetaData();
            Set<String> keySet = metaData.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals(metaData.get(key))) {
                        try {
                            T module = parseClass(key);
                            if (module != null) modules.add(module);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("value = " + value + " "+"Unable to find metadata to parse ConfigModule", e);
        }
        return modules;
    }

    /**
     * Returns null for an empty key, an unknown class, or a class that cannot be instantiated. The
     * cast to T is unchecked, so a class of another type is not rejected here and only fails where
     * the caller uses it.
     */
    public <T> T parseClass(String key) {
        T initModule = null;
        if (TextUtils.isEmpty(key)) {
            return initModule;
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(key);
        } catch (ClassNotFoundException e) {
            Logger.i("Unable to find   implementation  "+key);
            return initModule;
        }
        try {
            initModule = (T) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Logger.i("Unable to instantiate  implementation for " + clazz);
        }
        return initModule;
    }

    /**
     * initialize(Application) and getInstance() are both invoked with a null receiver, so they
     * must be public static, and initialize runs first with the SDK's application. Any reflection
     * failure gives null.
     */
    public <T> T parseInstanceClass(String key) {
        try {
            Class<?> clazz = Class.forName(key);
            //先调用 initialize 初始化，再通过 getInstance 取得实例
            Method initializeMethod = clazz.getMethod("initialize", Application.class);
            initializeMethod.invoke(null, TlSdk.getInstance().application);

            return (T) clazz.getMethod("getInstance").invoke(null);
        } catch ( ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
