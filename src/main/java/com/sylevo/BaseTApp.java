package com.sylevo;

import android.app.Application;
import android.content.Context;

import com.solvovex.sdk.ApiCommon;

/**
 * Application base: hands attachBaseContext and onCreate to ApiCommon, which keeps the context and
 * forwards to API and TlSdk (needs meta-data CommonApiClassKey).
 */
public class BaseTApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApiCommon.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiCommon.getInstance().onAppCreate(this);
    }
}
