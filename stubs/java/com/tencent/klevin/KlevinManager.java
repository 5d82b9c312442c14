// Stand-in for the Klevin ad SDK (com.tencent.klevin): start-up; records that the SDK was started and its app id.
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {
    public static final String VERSION = "0.0.0-stand-in";
    public static final int ERROR_NO_APP_ID = 1001;

    /** Set by a successful init; read by the ads and by tests. */
    public static boolean started;
    public static String appId;
    /** The context the ads build their views with. */
    public static Context context;

    public static void init(Context context, KlevinConfig config, final InitializationListener listener) {
        final String id = config.appId;
        if (!TextUtils.isEmpty(id)) {
            KlevinManager.context = context;
            KlevinManager.appId = id;
            KlevinManager.started = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    listener.onError(ERROR_NO_APP_ID, "app id is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public static String getVersion() {
        return VERSION;
    }
}
