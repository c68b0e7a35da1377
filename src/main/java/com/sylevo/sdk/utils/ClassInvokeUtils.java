package com.sylevo.sdk.utils;

import android.content.Context;

import com.sylevo.sdk.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ClassInvokeUtils {

    /**
     * The env (emulator check) library is not part of this build, so the handler is called once
     * with no result; the caller then goes on without emulator data.
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        try {
            handler.invoke(null, null, null);
        } catch (Throwable t) {
            Logger.e("env: " + t);
        }
    }

    public static boolean getIsRoot() {
        return HardWareUtils.isRoot();
    }

    /** Stops Android P from showing its "hidden API" warning dialog. */
    public static void closeAndroidPDialog() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method current = cls.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = cls.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable t) {
            Logger.i("closeAndroidPDialog: " + t);
        }
    }
}
