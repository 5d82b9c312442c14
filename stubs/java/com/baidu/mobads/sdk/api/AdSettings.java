// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): SDK-wide settings.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    static final String SDK_VERSION = "1.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
