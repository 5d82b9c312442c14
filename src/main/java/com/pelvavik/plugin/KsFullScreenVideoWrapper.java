/*
 * Loads and shows a Kuaishou full-screen video ad and relays the SDK callbacks to a
 * FullScreenVideoListener with error type 10. The constructor decides the orientation once. load
 * initializes the SDK, builds a scene from config and requests ads. The load listener keeps the
 * first ad, attaches the interaction listener and reports both loaded and cached. showAd plays the
 * stored ad and does nothing before a load succeeds.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.pelvavik.fusionsdk.FusionAdSDK;

import java.util.List;

public class KsFullScreenVideoWrapper extends FullScreenVideoAdBase {
    public KsFullScreenVideoAd fullScreenVideoAd;
    public boolean landscape = false;

    public KsFullScreenVideoWrapper(Activity activity, AdConfig config, FullScreenVideoListener listener) {
        super(activity, config, listener);

        // landscape becomes true only when FusionAdSDK reports version 2913 or higher and
        // config.timeoutMs equals 2. Any Throwable from the version query leaves sdkOk false, so
        // the ad stays portrait.
        boolean sdkOk = false;
        try {
            sdkOk = FusionAdSDK.getSdkVersion() >= 2913;
        } catch (Throwable ignored) {
        }
        if (sdkOk && this.config != null) {
            landscape = config.timeoutMs == 2;
        }
    }

    @Override
    public void load() {
        AdSdkInitializer.initKuaishou(activity.getApplicationContext(),
                config.appName, config.landingUrl);
        // A null, empty or non-numeric adDesc leaves posId at 0 instead of throwing.
        long posId = 0;
        try {
            posId = Long.parseLong(config.adDesc);
        } catch (Exception ignored) {
        }
        // sdkType is used as the ad count, limited to 1..5: 0 or a negative value gives 1, 3 stays
        // 3, and 8 gives 5.
        int adNum = config.sdkType < 1 ? 1 : config.sdkType;
        adNum = adNum > 5 ? 5 : adNum;
        KsScene scene = new KsScene.Builder(posId).adNum(adNum).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new FullScreenLoadListener());
    }

    public void showAd(Activity activity) {
        if (fullScreenVideoAd != null) {
            // Only the landscape path builds a play config; otherwise null is passed as the
            // config.
            if (landscape) {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                        .showLandscape(true).build();
                fullScreenVideoAd.showFullScreenVideoAd(activity, playConfig);
            } else {
                fullScreenVideoAd.showFullScreenVideoAd(activity, null);
            }
        }
    }

    public class FullScreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            if (listener != null) {
                listener.onError(10, code, msg);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            // The assignment inside the condition stores the first element even when it is null. A
            // null list, an empty list or a null first element each end in error code 1000.
            if (list != null && list.size() > 0 && (fullScreenVideoAd = list.get(0)) != null) {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener());
                if (listener != null) {
                    listener.onVideoAdLoaded(KsFullScreenVideoWrapper.this);
                    // Both events fire together right after the load; no separate caching step is
                    // awaited here.
                    listener.onFullScreenVideoCached();
                }
            } else if (listener != null) {
                listener.onError(10, 1000,
                        "没有广告");
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
        }
    }

    public class FullScreenInteractionListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onPageDismiss() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        /**
         * Play errors are reported with the code and message of ErrorCode.REWARD_VIDEO_LOAD_FAIL;
         * the SDK's own code and extra are dropped.
         */
        @Override
        public void onVideoPlayError(int code, int extra) {
            if (listener != null) {
                listener.onError(10, ErrorCode.REWARD_VIDEO_LOAD_FAIL.code,
                        ErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        /**
         * A skipped video is reported to the listener as onVideoAdReady.
         */
        @Override
        public void onSkippedVideo() {
            if (listener != null) {
                listener.onVideoAdReady();
            }
        }
    }
}
