/*
 * Read-only view over the Properties from PluginFactory.getSDKParams; getString returns null for
 * any key the file lacks.
 */
package com.sylevo;

import java.util.Properties;

/**
 * Developer params loaded from the assets properties file (empty when the file is missing).
 */
public class SDKParams {
    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
