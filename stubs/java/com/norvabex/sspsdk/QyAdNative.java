// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): the ad loader; answers on the main looper.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

class QyAdNative implements IQYNative {
    static final int ERROR_NOT_STARTED = 5001;
    static final int ERROR_CODE_ID = 5002;

    final Activity activity;

    QyAdNative(Activity activity) {
        this.activity = activity;
    }

    /** The error code for a request that can't be served, or 0. */
    static int requestError(QyAdSlot slot) {
        if (!QySdk.started) {
            return ERROR_NOT_STARTED;
        }
        if (TextUtils.isEmpty(slot.codeId)) {
            return ERROR_CODE_ID;
        }
        return 0;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void loadBannerAd(final QyAdSlot slot, final BannerAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int error = requestError(slot);
                if (error != 0) {
                    listener.onError(error);
                } else {
                    listener.onBannerAdLoad(new QyBannerAd(activity, slot));
                }
            }
        });
    }

    @Override
    public void loadSplashAd(final QyAdSlot slot, final SplashAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int error = requestError(slot);
                if (error != 0) {
                    listener.onError(error);
                } else {
                    listener.onSplashAdLoad(new QySplashAd(activity, slot));
                }
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final QyAdSlot slot, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int error = requestError(slot);
                if (error != 0) {
                    listener.onError(error);
                } else {
                    listener.onRewardVideoAdLoad(new QyRewardVideoAd(slot));
                }
            }
        });
    }
}
