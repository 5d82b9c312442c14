package com.pelvavik.plugin;

/**
 * The plugin config entry that AdConfigLoader reads from PLUGIN_CONFIG_PATH.
 */
public class PluginConfigEntry {
    public String value;
    public String name;
    public int code;
}
