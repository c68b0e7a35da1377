package com.sylevo.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Global ad macro values (e.g. __TRANCE_ID__).
 */
public class AdPamramJecter {
    private static AdPamramJecter instance;
    private final Map<String, String> globalParams = new HashMap<>();

    public static AdPamramJecter getInstance() {
        if (instance == null) {
            instance = new AdPamramJecter();
        }
        return instance;
    }

    public void injectToMarcroGlobalParams(String macro, String value) {
        globalParams.put(macro, value);
    }
}
