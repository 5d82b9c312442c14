// Stand-in for the JD ad SDK (com.jd.ad.sdk): start-up; records that the SDK was started, its app id and the app's OAID.
package com.jd.ad.sdk;

import android.app.Application;
import android.text.TextUtils;

public class JadYunSdk {
    /** Set by a successful init; read by the ads and by tests. */
    public static boolean started;
    public static String appId;
    public static String oaid;

    public static void init(Application application, JadYunSdkConfig config) {
        if (application == null || TextUtils.isEmpty(config.appId)) {
            return;
        }
        appId = config.appId;
        oaid = config.customController != null ? config.customController.getOaid() : null;
        started = true;
    }
}
