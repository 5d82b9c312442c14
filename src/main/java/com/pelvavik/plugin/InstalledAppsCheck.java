/*
 * Turns a server response that lists apps into a comma-joined string of the ids whose package is
 * installed on this device. parseResponse reads a JSON array of objects with an id "i" and a
 * package name "pn". It checks each package through the PackageManager and joins the ids that
 * match.
 */
package com.pelvavik.plugin;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已安装APP检查
 */
public class InstalledAppsCheck extends ApiRequest<String> {

    public InstalledAppsCheck(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringConstants.INSTALLED_APPS_PATH;
    }

    @Override
    public String getMethod() {
        return null;
    }

    /**
     * Returns null for a missing response, an empty array or any parse error. It returns "" when
     * none of the listed packages is installed. Otherwise it returns ids like "3,7", for installed
     * entries with i=3 and i=7.
     */
    @Override
    public String parseResponse(TypedValue response) {
        try {
            if (response != null && response.getValue() != null) {
                String info = (String) response.getValue();
                JSONArray array = new JSONArray(info);
                if (array.length() <= 0) return null;

                StringBuilder builder = new StringBuilder();
                JSONObject packInfo;

                for (int i = 0; i < array.length(); i++) {
                    packInfo = array.getJSONObject(i);
                    int appId = packInfo.getInt("i");
                    String packageName = packInfo.getString("pn");
                    boolean isInstalled = false;

                    try {
                        // getPackageInfo throws when the package is absent, so reaching the next
                        // line means it is installed.
                        appContext.getPackageManager().getPackageInfo(packageName, 0);
                        isInstalled = true;

                    } catch (Exception ex) {
                        isInstalled = false;

                    }

                    if (isInstalled)
                        builder.append(appId).append(",");
                }
                String strUpdate = builder.toString();
                // Drops the trailing comma the loop leaves after the last id.
                if (builder.length() > 0)
                    return builder.deleteCharAt(builder.length() - 1).toString().trim();
                return "";
            }
        } catch (Exception e) {

        }
        return null;
    }

}
