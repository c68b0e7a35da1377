/*
 * Ties the process-wide start and end to the SDK facade and to the module system, in a fixed
 * order.
 */
package com.sylevo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.module.ModuleLifecycleConfig;

/**
 * Application base: hands attachBaseContext and onCreate to ApiCommon, which keeps the context and
 * forwards to API and TlSdk (needs meta-data CommonApiClassKey). The modules hear the low-priority
 * init after that, and the configuration changes and the end of the app.
 */
public class BaseTApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super goes first so the base context is attached before ApiCommon receives the
        // application.
        super.attachBaseContext(base);
        ApiCommon.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The modules' low-priority init runs only after ApiCommon.onAppCreate has returned.
        ApiCommon.getInstance().onAppCreate(this);
        ModuleLifecycleConfig.getInstance().initModuleLow(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the modules hear configuration changes; ApiCommon is not told here.
        ModuleLifecycleConfig.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ModuleLifecycleConfig.getInstance().onAppTerminate(this);
    }
}
