/*
 * Reflection helpers that keep the SDK free of compile-time links to optional code. env binds a
 * dynamic proxy to a library's listener interface. getIsRoot forwards to HardWareUtils.
 * closeAndroidPDialog sets a private flag on the current ActivityThread. Every failure is logged
 * and swallowed, never thrown to the caller.
 */
package com.sylevo.sdk.utils;

import android.content.Context;

import com.sylevo.sdk.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ClassInvokeUtils {

    /**
     * Hands the env library's device check a proxy of its listener built on the handler; without the library the
     * handler is called once with no result, and the caller goes on without emulator data.
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        try {
            Class<?> listener = classLoader.loadClass("com.u2020.sdk.env.Env$Listener");
            // The proxy sends every listener method, whatever its name, to handler.invoke. The
            // given class loader must see both Env classes, or loading throws and the fallback
            // below runs.
            Object proxy = Proxy.newProxyInstance(classLoader, new Class<?>[]{listener}, handler);
            // check is static, so invoke is given a null receiver.
            classLoader.loadClass("com.u2020.sdk.env.Env").getMethod("check", listener).invoke(null, proxy);
        } catch (Throwable t) {
            Logger.e("env: " + t);
            try {
                // The fallback passes null for proxy, method and args, so a handler has to cope
                // with a null Method.
                handler.invoke(null, null, null);
            } catch (Throwable e) {
                Logger.e("env: " + e);
            }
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
