package com.pelvavik.plugin;

/**
 * Gives the preference key that a config key names.
 */
public class KeyResolver {
    public static String resolve(String key) {
        return JsonUtils.decode(key);
    }
}
