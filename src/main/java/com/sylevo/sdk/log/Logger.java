/*
 * Wraps android.util.Log behind one static flag, so messages are written only while debuggable is
 * true. The flag starts true, so anything logged before init is printed; init then replaces it
 * with the application's FLAG_DEBUGGABLE bit. String.valueOf turns a null message into the text
 * null rather than failing.
 */
package com.sylevo.sdk.log;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK log. Logs until init() finds a non-debuggable application.
 */
public class Logger {
    private static final String TAG = "sylevo";
    private static boolean debuggable = true;

    public static void init(Application application) {
        try {
            // Bit test on the application flags; when FLAG_DEBUGGABLE is clear, every later call
            // here writes nothing.
            debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // base context not attached yet: keep the current flag
        }
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void d(String msg) {
        if (debuggable) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (debuggable) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debuggable) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debuggable) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debuggable) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        if (debuggable) Log.e(TAG, String.valueOf(t), t);
    }
}
