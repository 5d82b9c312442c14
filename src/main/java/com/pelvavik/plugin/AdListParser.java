/*
 * Turns the text body of an ad-list API response into a list of ad slot configurations. The
 * request's path comes from a shared constant. parseResponse reads the body as a JSON array and
 * builds one AdSlotConfig per element, dropping any element that AdSlotConfig.fromJson returns as
 * null.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdListParser
extends ApiRequest<List<AdSlotConfig>> {
    public AdListParser(Context context, String endpoint) {
        super(context, endpoint);
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return StringConstants.AD_LIST_PATH;
    }

    /**
     * Returns null for a null wrapper, a null or empty body, an empty array, or an exception while
     * reading the array. A non-empty array whose every element is rejected gives an empty list,
     * not null.
     */
    @Override
    public List<AdSlotConfig> parseResponse(TypedValue typedValue) {
        if (typedValue != null) {
            if (typedValue.getValue() == null) return null;
            String body = (String)typedValue.getValue();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONArray array = new JSONArray(body);
                    if (array.length() > 0) {
                        List<AdSlotConfig> list = new ArrayList<>();
                        int index = 0;
                        while (index < array.length()) {
                            AdSlotConfig adSlotConfig = AdSlotConfig.fromJson(array.getJSONObject(index));
                            if (adSlotConfig != null) {
                                list.add(adSlotConfig);
                            }
                            ++index;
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
