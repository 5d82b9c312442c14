// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the ad manager (makes ad loaders, tells the version).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    static final String SDK_VERSION = "1.0.0";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
