// Stand-in for the JD ad SDK (com.jd.ad.sdk): the loader of native (self-rendered) ads.
package com.jd.ad.sdk.imp.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.util.ArrayList;
import java.util.List;

public class JadNative {
    private final Activity activity;
    private final JadPlacementParams params;
    private final LoadListener listener;

    public JadNative(Activity activity, JadPlacementParams params, LoadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public interface LoadListener {
        void onLoadSuccess(List<JadNativeAd> ads);

        void onLoadFailure(int code, String message);
    }

    /** Answers on the main looper: one ad built from the placement id, or a failure. */
    public void loadAd() {
        // Unlike the JD SDK, which requests ads from its server, this stub returns exactly one
        // locally built ad once the SDK is started and a placement id is set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!JadYunSdk.started) {
                    listener.onLoadFailure(JadAd.ERROR_NOT_STARTED, "sdk not started");
                    return;
                }
                if (TextUtils.isEmpty(params.placementId)) {
                    listener.onLoadFailure(JadAd.ERROR_PLACEMENT, "placement id is empty");
                    return;
                }
                List<JadNativeAd> ads = new ArrayList<JadNativeAd>();
                ads.add(new JadNativeAd(params.placementId));
                listener.onLoadSuccess(ads);
            }
        });
    }
}
