package com.pelvavik.plugin;

import android.content.Context;

import java.util.Set;

/**
 * Starts, from the server's app list, each network whose SDK the app carries, with the app id and
 * name that the list gives it.
 */
public class NetworkStarter implements ResultListener<AppListConfig> {
    public final Set<Integer> types;
    public final Context context;

    public NetworkStarter(Set<Integer> types, Context context) {
        this.types = types;
        this.context = context;
    }

    @Override
    public void onResult(AppListConfig result) {
        if (result == null || result.appInfoList == null) {
            return;
        }
        for (AppListConfig.AppEntry app : result.appInfoList) {
            if (types != null && types.contains(app.status)) {
                AdSdkInitializer.initByType(context, app.appId, app.appName, app.status);
            }
        }
    }
}
