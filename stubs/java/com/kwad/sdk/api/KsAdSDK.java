// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the SDK entry (start, load manager, version).
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public final class KsAdSDK {
    static final String SDK_VERSION = "1.0.0";

    /** True once the SDK was started with an app id. */
    public static volatile boolean started;
    /** The app id the SDK was started with, or null. */
    public static volatile String appId;

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    /** Records the start; a config without an app id starts nothing. */
    public static void init(Context context, SdkConfig config) {
        if (config != null && !TextUtils.isEmpty(config.appId)) {
            appId = config.appId;
            started = true;
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
