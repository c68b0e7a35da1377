/*
 * Loads the module classes registered in the manifest once and forwards application and activity
 * lifecycle events to them. The list is parsed on the first onAppAttachBaseContext or onAppCreate
 * call that gets a non-null context, then kept for the process. Modules are called in the order
 * the parser returned them. Application events go to every module, while activity events go only
 * to modules that also implement MainActivityCallback. Some forwarders do nothing while the list
 * is unloaded; others iterate directly and so need it loaded first.
 */
package com.sylevo.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylevo.MainActivityCallback;

import java.util.List;

/**
 * 用于统一调用模块方法的类
 */
public class ModuleLifecycleConfig implements MainActivityCallback {
    private static final String TAG = "ModuleLifecycleConfig";
    /**
     * Null until initModule runs with a context; once set it is never reloaded.
     */
    private List<IModuleInit> mModules;

    private ModuleLifecycleConfig() {

    }

    public static ModuleLifecycleConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null context leaves the list unloaded. A loaded list is kept even if a later call passes
     * another context.
     */
    private void initModule(Context context) {
        if (context == null) {
            return;
        }
        if (mModules == null) {
            mModules = new ManifestParser(context).parse();
        }
    }

    /**
     * Returns the first module, in list order, whose class is cls or a subtype of it. Returns null
     * when nothing matches or the list is not loaded yet.
     */
    public <T> T getModuleTApi(Class<T> cls) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (cls.isAssignableFrom(module.getClass())) {
                    return cls.cast(module);
                }
            }
        }
        return null;
    }

    /**
     * The holder class creates the instance through class initialization on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        public static ModuleLifecycleConfig instance = new ModuleLifecycleConfig();
    }

    /**
     * The hooks' return values are ignored and every module is called.
     */
    public void initModuleAhead(Application application) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                module.onAppCreate(application);
            }
        }
    }

    /**
     * Same fan-out for the later init stage; this class never calls it, so the caller decides when
     * it runs.
     */
    public void initModuleLow(Application application) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                module.onInitLow(application);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Loads the list from the base context before dispatching. If the list is not yet loaded, base
     * must be non-null, because the loop below has no null guard.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        initModule(base);
        for (IModuleInit module : mModules) {
            module.onAppAttachBaseContext(application, base);
        }
    }

    /**
     * The list must already be loaded; if this is called before onAppAttachBaseContext or
     * onAppCreate, iterating it throws NullPointerException.
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IModuleInit module : mModules) {
            module.onAppConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Parsing first means each module's onAppCreate runs even when attachBaseContext never loaded
     * the list.
     */
    public void onAppCreate(Application application) {
        initModule(application);
        initModuleAhead(application);
    }

    /**
     * The same precondition applies: the list must already be loaded.
     */
    public void onAppTerminate(Application application) {
        for (IModuleInit module : mModules) {
            module.onAppTerminate(application);
        }
    }

    @Override
    public void onBackPressed() {
        // Forwarders guarded like this one silently skip dispatch while the list is unloaded.
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onBackPressed();
                }
            }
        }
    }

    /**
     * This loop has no null guard, unlike onBackPressed, so the list must already be loaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onCreate(activity, savedInstanceState);
                }
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onDestroy(activity);
                }
            }
        }
    }

    @Override
    public void onLauncherCreate(Activity activity) {
        // The launcher forwarders have no null guard and need the list loaded.
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onLauncherCreate(activity);
            }
        }
    }

    @Override
    public void onLauncherNewIntent(Intent intent) {
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onLauncherNewIntent(intent);
            }
        }
    }

    @Override
    public void onLauncherResume(Activity activity) {
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onLauncherResume(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onNewIntent(intent);
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onPause(activity);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same arrays are handed to each module in turn, so a module that changes them affects
        // the modules after it.
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onRestart(activity);
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onResume(activity);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every matching module writes into the same outState bundle, so a key written later
        // replaces one written earlier.
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onStart(activity);
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                if (module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onStop(activity);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This loop has no null guard, so the list must already be loaded.
        for (IModuleInit module : mModules) {
            if (module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onWindowFocusChanged(hasFocus);
            }
        }
    }
}
