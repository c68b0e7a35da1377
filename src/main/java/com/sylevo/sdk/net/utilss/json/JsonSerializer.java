/*
 * Parses JSON text with Gson into a Map of String to Object, in which JSON numbers arrive as
 * Double.
 */
package com.sylevo.sdk.net.utilss.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonSerializer {

    public Map<String, Object> deSerialize(String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
