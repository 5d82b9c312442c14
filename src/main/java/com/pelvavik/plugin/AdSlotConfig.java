/*
 * Holds one ad slot's id, title, description and extra text plus its ad entries keyed by SDK id,
 * and builds itself from a JSON object in fromJson.
 */
package com.pelvavik.plugin;

import android.util.SparseArray;

import org.json.JSONObject;

public class AdSlotConfig {

    public int slotId;

    public String title;

    public String description;

    public String extra;

    /**
     * Keyed by SDK id; fromJson replaces this default empty array with the parsed one.
     */
    public SparseArray<PluginEntry> adItems = new SparseArray<>();

    public PluginEntry getAdItem(int sdkId) {
        if (adItems != null) {
            return adItems.get(sdkId);
        }
        return null;
    }

    /**
     * Returns the entry at index 0, which in a SparseArray is the one with the smallest key, or
     * null when there are none.
     */
    public PluginEntry getFirstAdItem() {
        if (adItems != null && adItems.size() > 0) {
            return adItems.valueAt(0);
        }
        return null;
    }

    /**
     * Returns null when any of the four required keys is missing or has the wrong type, or when
     * PluginEntry.parseArray returns null. A missing item array reaches parseArray as null, since
     * optJSONArray is used.
     */
    public static AdSlotConfig fromJson(JSONObject object) {
        try {
            AdSlotConfig result = new AdSlotConfig();
            int id = object.getInt(StringConstants.KEY_SLOT_ID);
            String title = object.getString(StringConstants.KEY_TITLE);
            String description = object.getString(StringConstants.KEY_DESCRIPTION);
            String extra = object.getString(StringConstants.KEY_EXTRA);
            result.title = title;
            result.description = description;
            result.slotId = id;
            result.extra = extra;
            SparseArray<PluginEntry> arr = PluginEntry.parseArray(object
                    .optJSONArray(StringConstants.KEY_AD_ITEMS), id);
            if (arr != null) {
                result.adItems = arr;
                return result;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
