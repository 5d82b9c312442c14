package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Parses the ad list response, a JSON array of slot configs.
 */
public class AdListParser
extends BaseAdComponent<List<AdSlotConfig>> {
    public AdListParser(Context context, String string2) {
        super(context, string2);
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return StringConstants.AD_LIST_PATH;
    }

    @Override
    public List<AdSlotConfig> parseResponse(TypedValue typedValue) {
        // Returns null for a null value, an empty string, an empty array or malformed JSON. One
        // bad element discards the whole list. Elements for which fromJson returns null are
        // skipped.
        if (typedValue != null) {
            if (typedValue.getValue() == null) return null;
            String string2 = (String)typedValue.getValue();
            if (!TextUtils.isEmpty(string2)) {
                try {
                    JSONArray jSONArray = new JSONArray(string2);
                    int n = jSONArray.length();
                    if (n > 0) {
                        List<AdSlotConfig> list = new ArrayList<>();
                        int n2 = 0;
                        while (n2 < jSONArray.length()) {
                            AdSlotConfig adSlotConfig = AdSlotConfig.fromJson(jSONArray.getJSONObject(n2));
                            if (adSlotConfig != null) {
                                list.add(adSlotConfig);
                            }
                            ++n2;
                        }
                        return list;
                    }
                }
                catch (Exception exception) {
                }
                return null;
            }
        }
        return null;
    }
}
