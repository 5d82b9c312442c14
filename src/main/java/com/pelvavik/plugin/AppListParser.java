/*
 * Requests the app-list path and turns its string response into an AppListConfig. parseResponse
 * reads two optional JSON arrays. The first holds app entries, each parsed by
 * AppListConfig.AppEntry.parse. The second holds config entries with key, time and value fields.
 * Each list is set on the result only when at least one item survives. A missing or empty payload,
 * or JSON that fails at the top level, yields null.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用列表请求，解析返回的应用列表与配置项。
 */
@ServerRequest
public class AppListParser extends ApiRequest<AppListConfig> {
    /**
     * 创建应用列表请求。
     */
    public AppListParser(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return StringConstants.APP_LIST_PATH;
    }

    @Override
    public AppListConfig parseResponse(TypedValue payload) {
        if (payload != null && payload.getValue() != null) {
            // The payload value is cast to String before the try block, so a value that is not a
            // String throws ClassCastException out to the caller instead of returning null.
            String json = (String) payload.getValue();
            if (!TextUtils.isEmpty(json)) {
                Context ctx = this.appContext;
                try {
                    JSONObject root = new JSONObject(json);
                    AppListConfig response = new AppListConfig();
                    JSONArray appArray = root.optJSONArray("apps");
                    if (appArray != null && appArray.length() > 0) {
                        List<AppListConfig.AppEntry> apps = new ArrayList<>();
                        for (int i = 0; i < appArray.length(); ++i) {
                            // Entries for which parse returns null are skipped. getJSONObject
                            // throws when an element is not an object, and the outer catch then
                            // makes the whole response null.
                            AppListConfig.AppEntry info = AppListConfig.AppEntry.parse(ctx, appArray.getJSONObject(i));
                            if (info != null) {
                                apps.add(info);
                            }
                        }
                        // If every app entry fails, appInfoList is left untouched rather than set
                        // to an empty list.
                        if (!apps.isEmpty()) {
                            response.appInfoList = apps;
                        }
                    }
                    JSONArray entryArray = root.optJSONArray(StringConstants.KEY_ENTRIES);
                    if (entryArray != null && entryArray.length() > 0) {
                        List<AppListConfig.ConfigEntry> entries = new ArrayList<>();

                        AppListConfig.ConfigEntry entry;
                        for (int j = 0; j < entryArray.length(); ++j) {
                            entry = null;
                            // This read is outside the inner try, so an element that is not an
                            // object fails the whole response. A missing key or time drops only
                            // that one entry.
                            JSONObject item = entryArray.getJSONObject(j);

                            try {
                                AppListConfig.ConfigEntry parsed = new AppListConfig.ConfigEntry();
                                // key and time are required because getString and getInt throw
                                // when either is absent, and the catch then leaves entry null.
                                // value is optional and read with optString.
                                String key = item.getString(StringConstants.KEY_ENTRY_KEY);
                                int time = item.getInt(StringConstants.KEY_ENTRY_TIME);
                                String value = item.optString(StringConstants.KEY_ENTRY_VALUE);
                                parsed.key = key;
                                parsed.value = value;
                                parsed.timeMillis = time;
                                entry = parsed;
                            } catch (Exception exception) {
                            }

                            if (entry != null) {
                                entries.add(entry);
                            }
                        }

                        if (!entries.isEmpty()) {
                            response.entryList = entries;
                        }
                    }

                    // Returned even when both arrays were absent, so the caller gets an object
                    // whose lists are unset rather than null.
                    return response;
                } catch (Exception exception2) {
                    return null;
                }
            }
        }
        return null;
    }
}
