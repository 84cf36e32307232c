/*
 * Immutable string map of the config file, with every value trimmed on load.
 */
package com.dc.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The key/values of assets/developer_config.properties.
 */
public class SDKParams {

    private final Map<String, String> configs = new HashMap<>();

    public SDKParams(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            // Trimming lets " 12 " parse as channel 12; getString gives null for absent keys.
            configs.put(key, properties.getProperty(key).trim());
        }
    }

    public String getString(String key) {
        return configs.get(key);
    }
}
