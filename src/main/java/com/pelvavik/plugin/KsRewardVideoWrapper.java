/*
 * Loads and shows a Kuaishou reward video ad and turns its callbacks into RewardVideoListener
 * events with type 10. doLoad initializes the SDK, parses the position id and requests ads. The
 * load listener keeps the first ad, attaches the interaction listener and reports loaded and
 * cached. When play starts, notifyPlugin and scheduleReward are called. A click, a reward
 * verification and the end of play each call notifyRewardReady, so it can run several times for
 * one showing.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class KsRewardVideoWrapper extends RewardVideoBase {
    public KsRewardVideoAd rewardVideoAd;

    public KsRewardVideoWrapper(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void doLoad() {
        AdSdkInitializer.initKuaishou(activity.getApplicationContext(),
                config.appName, config.landingUrl);
        // A null or non-numeric adDesc makes the position id fall back to 0 instead of throwing.
        long posId = 0;
        try {
            posId = Long.parseLong(config.adDesc);
        } catch (Exception ignored) {
        }

        // No ad count is set on this scene, unlike the full-screen wrapper, which sets adNum.
        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardLoadListener());
    }

    @Override
    public void showAd(Activity activity) {
        // A timeoutMs of 2 selects landscape and any other value plays portrait. There is no
        // SDK-version check here.
        boolean landscape = config.timeoutMs == 2;
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(landscape).build();
        // Precondition: a successful load must already have set rewardVideoAd, because this call
        // has no null check.
        rewardVideoAd.showRewardVideoAd(activity, playConfig);
    }

    public class RewardLoadListener implements KsLoadManager.RewardVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            if (listener != null) {
                listener.onError(10, code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            // A null or empty list is reported as an error. Only the first ad is kept.
            if (list != null && list.size() > 0) {
                KsRewardVideoWrapper.this.rewardVideoAd = list.get(0);
                KsRewardVideoWrapper.this.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener());
                if (listener != null) {
                    listener.onAdLoaded(KsRewardVideoWrapper.this);
                    listener.onRewardVideoCached();
                }
            } else if (listener != null) {
                listener.onError(10, 1000, "没有广告");
            }
        }
    }

    public class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
            notifyRewardReady();
        }

        @Override
        public void onPageDismiss() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onRewardVerify() {
            if (listener != null) {
                listener.onReward();
            }
            notifyRewardReady();
        }

        @Override
        public void onVideoPlayEnd() {
            if (listener != null) {
                listener.onVideoComplete();
            }
            notifyRewardReady();
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            if (listener != null) {
                // Play errors are sent as code -1 with a null message; the SDK's code and extra
                // are dropped.
                listener.onVideoError(10, -1, null);
            }
        }

        @Override
        public void onVideoPlayStart() {
            // The plugin gets the ad before the listener hears onAdShow, and scheduleReward runs
            // after both.
            notifyPlugin(rewardVideoAd);
            if (listener != null) {
                listener.onAdShow();
            }
            scheduleReward();
        }

        /**
         * Skipping to the end triggers no listener event and no reward notification.
         */
        @Override
        public void onVideoSkipToEnd(long l) {

        }
    }

    @Override
    public int getType() {
        return 10;
    }
}
