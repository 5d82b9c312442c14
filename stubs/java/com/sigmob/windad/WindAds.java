// Stand-in for the Sigmob ad SDK (com.sigmob.windad): start-up; records that the SDK was started and its app id.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    public static final String VERSION = "0.0.0-stand-in";

    private static final WindAds SHARED = new WindAds();

    /** Set by a successful start; read by the ads and by tests. */
    public static boolean started;
    public static String appId;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Starts the SDK when both app id and app key are given. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.appId) || TextUtils.isEmpty(options.appKey)) {
            return false;
        }
        appId = options.appId;
        started = true;
        return true;
    }
}
