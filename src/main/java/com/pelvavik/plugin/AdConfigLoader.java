/*
 * Fetches the plugin configuration through the ApiRequest base, which uses the path from
 * CacheConstants, and turns the JSON response body into a PluginConfigEntry. A null value, an
 * empty body, a missing key or a code that is not an integer all yield null, so callers must
 * handle null.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class AdConfigLoader extends ApiRequest<PluginConfigEntry> {
    public AdConfigLoader(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return CacheConstants.PLUGIN_CONFIG_PATH;
    }

    @Override
    public PluginConfigEntry parseResponse(TypedValue typedValue) {
        if (typedValue != null && typedValue.getValue() != null) {
            String body = (String) typedValue.getValue();
            if (!TextUtils.isEmpty(body)) {
                try {
                    if (TextUtils.isEmpty(body)) {
                        return null;
                    }
                    JSONObject json = new JSONObject(body);
                    PluginConfigEntry entry = new PluginConfigEntry();
                    entry.value = json.getString(CacheConstants.PLUGIN_VALUE_KEY);
                    entry.name = json.getString(CacheConstants.PLUGIN_NAME_KEY);
                    // The code is read as text and then parsed, so "12" becomes 12, while a value
                    // like "x" throws and the catch below returns null.
                    entry.code = Integer.parseInt(json.getString(CacheConstants.PLUGIN_CODE_KEY));
                    return entry;
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
