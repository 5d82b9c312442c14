/*
 * Wraps the Baidu reward-video ad. doLoad first initializes the Baidu SDK with the config's app
 * name, then builds the ad with the config's ad description and an inner listener, and starts
 * loading it. The inner listener forwards each SDK event to the listener from the base class,
 * checking it for null first. It also calls the base class's scheduleReward when the ad shows, and
 * notifyRewardReady on a click or when playback completes.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;

/**
 * Reward-video adapter for the Baidu SDK. Errors are reported with type 8.
 */
public class RewardVideoAdImpl extends RewardVideoBase {
    public RewardVideoAd rewardVideoAd;

    public RewardVideoAdImpl(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void doLoad() {
        AdSdkInitializer.initBaidu(activity, config.appName);
        rewardVideoAd = new RewardVideoAd(activity, config.adDesc, new BaiduRewardListener(), true);
        rewardVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing until doLoad has built the ad. The activity argument is not used here.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

    @Override
    public int getType() {
        return 8;
    }

    public class BaiduRewardListener implements RewardVideoAd.RewardVideoAdListener {
        @Override
        public void onAdLoaded() {
            if (listener != null) {
                listener.onAdLoaded(RewardVideoAdImpl.this);
            }
        }

        @Override
        public void onAdFailed(String message) {
            if (listener != null) {
                // Failures carry sub-code -1 and the SDK's message, under the same type 8 that
                // getType returns.
                listener.onError(8, -1, message);
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
            if (listener != null) {
                listener.onRewardVideoCached();
            }
        }

        /**
         * A failed video download is not reported to the listener.
         */
        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
            scheduleReward();
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
            // Both a click and playback completion call notifyRewardReady, so it can run twice for
            // one ad.
            notifyRewardReady();
        }

        @Override
        public void playCompletion() {
            if (listener != null) {
                listener.onVideoComplete();
            }
            notifyRewardReady();
        }

        @Override
        public void onRewardVerify(boolean rewarded) {
            // The reward is forwarded only when the SDK verifies it; a false verification is
            // dropped without notice.
            if (listener != null && rewarded) {
                listener.onReward();
            }
        }

        @Override
        public void onAdSkip(float playedShare) {
        }

        @Override
        public void onAdClose(float playedShare) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
