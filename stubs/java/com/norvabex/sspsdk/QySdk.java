// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): start-up; records that the SDK was started and its app id.
package com.norvabex.sspsdk;

import android.content.Context;
import android.text.TextUtils;

public class QySdk {
    private static final QyAdClient CLIENT = new QyAdClient();

    /** Set by a successful init; read by the ads and by tests. */
    public static boolean started;
    public static String appId;

    public static void init(Context context, QySdkConfig config) {
        if (context == null || TextUtils.isEmpty(config.appId)) {
            return;
        }
        appId = config.appId;
        started = true;
    }

    public static QyAdClient getAdClient() {
        return CLIENT;
    }
}
