/*
 * Resolves resource ids by type and name at runtime in the host package, using the static context
 * or else TlSdk's application; also reads the screen size in pixels.
 */
package com.sylevo.sdk.utils;

import android.content.Context;

import com.sylevo.TlSdk;

/**
 * Looks resources up by name (the R class of the host app is not known to the SDK).
 */
public class RUtils {
    /**
     * When null, the two-argument getResId falls back to TlSdk's application.
     */
    public static Context context;

    public static int getResId(String type, String name) {
        Context ctx = context != null ? context : TlSdk.getInstance().getApplication();
        return getResId(ctx, type, name);
    }

    public static int getResId(Context ctx, String type, String name) {
        // getIdentifier returns 0 when no such resource exists, so callers must check for 0 before
        // using the id.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
