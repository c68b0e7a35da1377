/*
 * Turns a map into the type held by info by writing it out as JSON and parsing it back with Gson.
 */
package com.sylevo.sdk.net.utilss.reflection;

import com.google.gson.Gson;

import java.util.Map;

public class ReflectionUtils {

    public static Object buildStrongTypeObject(TypeDiscoverInfo info, Map<String, Object> map) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(map), info.getType());
    }
}
