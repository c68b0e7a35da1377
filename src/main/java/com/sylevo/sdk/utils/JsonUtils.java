/*
 * Thin wrappers over one shared Gson and over org.json's JSONObject. On a parse failure they print
 * the stack trace and return null, or 0 for getIntValue, so callers check the return value instead
 * of catching. The Gson methods map between JSON text and typed objects. The JSONObject methods
 * parse the whole string again on every call to pull out a single field.
 */
package com.sylevo.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * One Gson is shared by all calls; Gson instances are thread-safe, so this static use needs no
     * locking.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> typeOfT) {
        try {
            return gson.fromJson(json, (Type) typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overload for generic targets such as a TypeToken's type; the result comes back as Object, so
     * the caller must cast it.
     */
    public static Object fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject toJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Double getDoubleValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 for a missing key, unparsable JSON or a non-numeric value, so a stored 0 cannot be
     * told apart from a failure.
     */
    public static int getIntValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as getValue(json, "list"); if an array sits under that key, getString returns it as
     * JSON text.
     */
    public static String getListValue(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src) {
        if (src == null) {
            // A null input produces the JSON literal "null" rather than a Java null.
            return gson.toJson(JsonNull.INSTANCE);
        }

        try {
            return gson.toJson(src);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
