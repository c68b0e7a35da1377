/*
 * Wraps one private SharedPreferences file through the application context, so any Context passed
 * in reaches the same store. put chooses the method by the value's runtime type and get by the
 * default's, so a key must be read with a default of the type it was written with. Writes use
 * apply, which updates memory at once and saves to disk asynchronously.
 */
package com.sylevo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for all SDK keys; values are typed by the value (put) or default (get).
 */
public class SPUtils {
    private static final String FILE_NAME = "sylevo_sp";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double or a model object, is stored as its toString text,
            // and null is stored as an empty string.
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.apply();
    }

    /**
     * A default of the wrong type, such as an Integer for a key written as Long, makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A null default returns null for a missing key. Any other non-primitive default is read
        // as its string form.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    /**
     * A missing key reads as an empty string here, unlike get with a null default.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
