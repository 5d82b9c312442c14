package com.pelvavik.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The tracking URLs of an own ad for one event type.
 */
public class ConfigEntry {
    public int type;
    public List<String> values;

    /**
     * Adds an entry of the given type when the array holds at least one URL. A null or empty array
     * adds nothing.
     */
    public static void parseAndAdd(List<ConfigEntry> items, int type, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        ConfigEntry entry = new ConfigEntry();
        entry.type = type;
        entry.values = new ArrayList<>();
        for (int i = 0, len = array.length(); i < len; i++) {
            entry.values.add(array.optString(i));
        }
        items.add(entry);
    }
}
