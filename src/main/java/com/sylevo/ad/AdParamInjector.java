/*
 * Keeps one process-wide map from macro name to value; a second value for the same macro replaces
 * the first, and a null value is stored as it is.
 */
package com.sylevo.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Global ad macro values (e.g. __TRANCE_ID__).
 */
public class AdParamInjector {
    private static AdParamInjector instance;
    private final Map<String, String> globalParams = new HashMap<>();

    public static AdParamInjector getInstance() {
        if (instance == null) {
            instance = new AdParamInjector();
        }
        return instance;
    }

    public void injectToMacroGlobalParams(String macro, String value) {
        globalParams.put(macro, value);
    }
}
