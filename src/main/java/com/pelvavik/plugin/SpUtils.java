/*
 * Caches one SpUtils per preferences file name in a static map, so repeated getInstance calls with
 * the same name share one wrapper around a private SharedPreferences file.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SpUtils {
    public static Map<String, SpUtils> instances = new HashMap<String, SpUtils>();
    public SharedPreferences preferences;

    /**
     * Example: null, "" or "  " all map to the file "spUtils", while "ads" maps to "ads". Only the
     * first caller's context is used to open a given name.
     */
    public static SpUtils getInstance(Context context, String name) {
        // null, empty or whitespace-only names fall back to the default file
        boolean blank = true;
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                if (!Character.isWhitespace(name.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }
        if (blank) {
            name = "spUtils";
        }
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            spUtils = new SpUtils(context, name);
            instances.put(name, spUtils);
        }
        return spUtils;
    }

    public SpUtils(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
