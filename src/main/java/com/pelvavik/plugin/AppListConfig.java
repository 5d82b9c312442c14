/*
 * Holds a parsed app list configuration: a list of app entries and a list of key/value entries
 * that carry a millisecond time. AppEntry.parse turns one JSON object into an entry, or returns
 * null when a required field is missing or mistyped, or when the entry is rejected.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class AppListConfig {

    public List<AppEntry> appInfoList;
    public List<ConfigEntry> entryList;


    public static class ConfigEntry {
        public String key;
        public String value;
        public long timeMillis = 0;
    }

    public static class AppEntry {
        public int status;
        public String appName;
        public String appId;

        /**
         * Keys "st" and "ai" are required, so a missing or mistyped one throws and the outer catch
         * returns null, while "an" is optional. Example: {"st":0,"ai":"x"} gives null because
         * status must be above zero.
         */
        public static AppEntry parse(Context context, JSONObject json) {
            try {
                int status = json.getInt("st");
                String appName = json.optString("an");
                String appPackage = json.getString("ai");
                if (TextUtils.isEmpty(appName)) {
                    // 未配置名称时取应用自身的名称
                    appName = "Null";
                    // If the label lookup throws, appName stays "Null", which is non-empty, so the
                    // entry can still be accepted.
                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                        appName = context.getString(packageInfo.applicationInfo.labelRes);
                    } catch (Exception ex) {

                    }
                }
                if (status > 0 && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appPackage)) {
                    AppEntry inner = new AppEntry();
                    inner.status = status;
                    inner.appId = appPackage;
                    inner.appName = appName;
                    return inner;
                }
            } catch (Exception ex) {

            }
            return null;
        }
    }

}
