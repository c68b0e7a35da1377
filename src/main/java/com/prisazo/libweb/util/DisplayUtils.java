/*
 * Both methods scale by the screen's current pixel size, read from the context's resources on
 * every call.
 */
package com.prisazo.libweb.util;

import android.content.Context;

/**
 * Scales a value on the page's 1280x720 canvas to device pixels.
 */
public class DisplayUtils {
    public static int getWidth(int value, Context context) {
        // Multiplies before dividing so the fraction is not lost early: 100 on a 1366-wide screen
        // gives 136600 / 1280 = 106, truncated.
        return value * context.getResources().getDisplayMetrics().widthPixels / 1280;
    }

    public static int getHeight(int value, Context context) {
        return value * context.getResources().getDisplayMetrics().heightPixels / 720;
    }
}
