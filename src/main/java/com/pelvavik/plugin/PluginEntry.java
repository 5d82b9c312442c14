package com.pelvavik.plugin;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One method of a server-supplied plug-in jar: the class and method to call, keyed by its position
 * (0 the jar's version method, N the entry for sub-type N).
 */
public class PluginEntry {
    public int slotId;
    public int pos;
    public int methodId;
    public String className;
    public String methodName;

    /** The entries of a jar by position, or null when there are none or one is malformed. */
    public static SparseArray<PluginEntry> parseArray(JSONArray array, int slotId) {
        if (array == null || array.length() == 0) {
            return null;
        }
        SparseArray<PluginEntry> entries = new SparseArray<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PluginEntry entry = new PluginEntry();
                entry.slotId = slotId;
                entry.pos = item.getInt("pos");
                entry.methodId = item.optInt("methodId");
                entry.className = item.getString("className");
                entry.methodName = item.getString("methodName");
                entries.put(entry.pos, entry);
            }
        } catch (Exception e) {
            return null;
        }
        return entries;
    }
}
