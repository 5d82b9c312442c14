// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the SDK entry (start, ad manager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
    /** Error code of a start without an app id. */
    static final int ERROR_NO_APP_ID = 1001;

    /** True once the SDK was started with an app id. */
    public static volatile boolean started;
    /** The app id the SDK was started with, or null. */
    public static volatile String appId;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** Records the start and answers on the main looper: success, or fail when the app id is empty. */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        final String id = config == null ? null : config.appId;
        final boolean ok = !TextUtils.isEmpty(id);
        if (ok) {
            appId = id;
            started = true;
        }
        if (callback == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(ERROR_NO_APP_ID, "app id is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
