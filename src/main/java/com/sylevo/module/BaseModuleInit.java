/*
 * Supplies default module hooks that do nothing and return false. It also provides a helper that
 * tells whether code runs in the app's main process by comparing the package name with the current
 * process name.
 */
package com.sylevo.module;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 模块初始化的基础实现
 */
public class BaseModuleInit extends AbsModuleInit {

    @Override
    public boolean onAppCreate(Application application) {
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        return false;
    }

    /**
     * On Android P and later the name comes from Application.getProcessName, while earlier
     * versions read it by reflection. An empty name or any exception counts as the main process,
     * so uncertain cases are treated as main.
     */
    protected boolean isMainProcess(Context context) {
        try {
            String pkgName = context.getPackageName();
            String procName;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                procName = Application.getProcessName();
            } else {
                procName = getCurrentProcessNameByActivityThread();
                if (TextUtils.isEmpty(procName))
                    return true;
            }
            return (pkgName.equals(procName));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Calls the hidden static ActivityThread.currentProcessName by reflection; any failure is
     * printed and an empty string is returned.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getCurrentProcess = activityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
            getCurrentProcess.setAccessible(true);
            Object o = getCurrentProcess.invoke(null);
            if (o instanceof String) {
                processName = (String) o;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }
}
