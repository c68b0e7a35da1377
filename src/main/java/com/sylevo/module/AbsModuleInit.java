/*
 * Base for module initializers that gives empty bodies to the attach, configuration-change and
 * terminate callbacks of IModuleInit, so a module overrides only the callbacks it needs.
 */
package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public abstract class AbsModuleInit implements IModuleInit {

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onAppTerminate(Application application) {
    }
}
