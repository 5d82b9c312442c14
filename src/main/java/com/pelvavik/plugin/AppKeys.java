/*
 * Exposes a shared config key constant and returns a fixed application secret string.
 */
package com.pelvavik.plugin;

public class AppKeys {
    public static final String configKey = StringConstants.CONFIG_KEY;

    public static String getAppSecret() {
        return "aiXP9pKN/9Cz0P5Z";
    }
}
