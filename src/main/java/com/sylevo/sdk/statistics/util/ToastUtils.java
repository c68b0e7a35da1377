/*
 * toastShow and toastLongShow differ only in duration. Both go through show(), which returns
 * silently for a null context or an empty message.
 */
package com.sylevo.sdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    // Null-safe; always shows on the main thread.
    private static void show(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The application context is preferred so a toast does not keep an Activity alive.
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, duration).show();
            }
        };
        // On the main thread the toast shows before show() returns; otherwise it is posted and
        // appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
