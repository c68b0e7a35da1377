/*
 * Lifecycle callbacks a module implements to receive the Application's create,
 * attach-base-context, configuration-change and terminate events, plus a separate onInitLow hook;
 * the two init-style hooks return a boolean.
 */
package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A module named in the manifest meta-data (key = class name, value = SyleVoConfigModule).
 */
public interface IModuleInit {
    boolean onAppCreate(Application application);

    boolean onInitLow(Application application);

    void onAppAttachBaseContext(Application application, Context base);

    void onAppConfigurationChanged(Application application, Configuration newConfig);

    void onAppTerminate(Application application);
}
