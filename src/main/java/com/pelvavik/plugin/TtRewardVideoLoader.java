/*
 * Loads and shows a reward video ad from the openadsdk as a RewardVideoBase loader. doLoad()
 * initializes the SDK, builds an AdSlot from the config and requests the ad with a new
 * RewardLoadListener. That listener stores the ad, attaches interaction and download relays and
 * reports it loaded. The interaction relay forwards show, click, close, completion, playback error
 * and reward results to the listener. It also calls scheduleReward on show and notifyRewardReady
 * after clicks, completion and each reward check. showAd() dereferences rewardVideoAd, so a load
 * must have succeeded first.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvavik.fusionsdk.ads.CommonListener;

public class TtRewardVideoLoader extends RewardVideoBase {
    public TTRewardVideoAd rewardVideoAd;

    public TtRewardVideoLoader(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    /**
     * Lets the download callback be given together with the listener instead of through
     * setDownloadListener later.
     */
    public TtRewardVideoLoader(Activity activity, AdConfig config, RewardVideoListener listener, DownloadCallback downloadCallback) {
        super(activity, config, listener);
        this.downloadListener = downloadCallback;
    }

    @Override
    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void doLoad() {
        Context appContext = this.activity.getApplicationContext();
        AdSdkInitializer.initTouTiao(appContext, this.config.appName, this.config.landingUrl);
        // createAdNative gets the application context, the same one passed to initTouTiao above.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext());
        // Orientation is the activity's; the reward is fixed at 1 of "reward" and the user ID
        // starts empty.
        AdSlot.Builder builder = (new AdSlot.Builder())
                .setCodeId(this.config.adDesc)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(this.config.width, this.config.height)
                .setRewardName("reward")
                .setUserID("")
                .setRewardAmount(1)
                .setOrientation(DeviceUtils.getOrientation(this.activity));
        // 指定广告位不设置模板渲染尺寸
        if (!"YOUR_CODE_ID".equals(this.config.adDesc)) {
            builder.setExpressViewAcceptedSize(500.0F, 500.0F);
        }
        // A non-empty sessionId replaces the empty user ID set above, and a non-empty userId
        // becomes the media extra. A null or empty value leaves the builder unchanged. Example:
        // sessionId "s1" with userId null gives user ID "s1" and no media extra.
        if (!TextUtils.isEmpty(this.config.sessionId)) {
            builder.setUserID(this.config.sessionId);
        }
        if (!TextUtils.isEmpty(this.config.userId)) {
            builder.setMediaExtra(this.config.userId);
        }
        // A new listener per request, so its cached flag starts false for every load.
        adNative.loadRewardVideoAd(builder.build(), new RewardLoadListener());
    }

    @Override
    public void showAd(Activity context) {
        // Throws NullPointerException until onRewardVideoAdLoad has stored an ad.
        this.rewardVideoAd.showRewardVideoAd(context);
    }

    @Override
    public int getType() {
        // Type 3 matches the error type used in this loader's listener calls, and loadSafely also
        // reports throws with getType().
        return 3;
    }

    public class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        /**
         * Set by whichever cached overload fires first, so the listener hears onRewardVideoCached
         * at most once per load.
         */
        public boolean cached = false;

        public RewardLoadListener() {
        }

        @Override
        public void onError(int errCode, String msg) {
            if (TtRewardVideoLoader.this.listener != null) {
                ((CommonListener) TtRewardVideoLoader.this.listener).onError(3, errCode, msg);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // The ad is stored and its relays attached before the listener hears onAdLoaded, so
            // showAd can be called from that callback.
            TtRewardVideoLoader.this.rewardVideoAd = ad;
            TtRewardVideoLoader.this.rewardVideoAd
                    .setRewardAdInteractionListener(TtRewardVideoLoader.this.new RewardInteractionRelay());
            TtRewardVideoLoader.this.rewardVideoAd
                    .setDownloadListener(TtRewardVideoLoader.this.new DownloadListenerRelay());
            if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onAdLoaded(TtRewardVideoLoader.this);
            }
        }

        @Override
        public void onRewardVideoCached() {
            if (TtRewardVideoLoader.this.listener != null && !this.cached) {
                this.cached = true;
                TtRewardVideoLoader.this.listener.onRewardVideoCached();
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            if (TtRewardVideoLoader.this.listener != null && !this.cached) {
                this.cached = true;
                TtRewardVideoLoader.this.listener.onRewardVideoCached();
            }
        }
    }

    public class RewardInteractionRelay implements TTRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow() {
            if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onAdShow();
            }
            // scheduleReward runs even when there is no listener, since it sits outside the null
            // check.
            scheduleReward();
        }

        @Override
        public void onAdVideoBarClick() {
            if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onAdClicked();
            }
            // notifyRewardReady is called from four callbacks in this relay: click, completion and
            // both verify overloads. Each call is outside the listener check.
            TtRewardVideoLoader.this.notifyRewardReady();
        }

        @Override
        public void onAdClose() {
            if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onVideoComplete();
            }
            TtRewardVideoLoader.this.notifyRewardReady();
        }

        @Override
        public void onVideoError() {
            if (TtRewardVideoLoader.this.listener != null) {
                // Playback errors go through onVideoError rather than onError.
                TtRewardVideoLoader.this.listener.onVideoError(3, -1, null);
            }
        }

        @Override
        public void onRewardVerify(boolean isValid, int amount, String errorInfo) {
            // A valid result gives onReward. An invalid one gives onError with type 3 and the
            // fixed code -2005003. amount and errorInfo are not used.
            if (TtRewardVideoLoader.this.listener != null && isValid) {
                TtRewardVideoLoader.this.listener.onReward();
            } else if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onError(3, -2005003, "vertify error");
            }
            notifyRewardReady();
        }

        @Override
        public void onRewardVerify(boolean isValid, int amount, String errorInfo, int errorCode, String errorMsg) {
            // Same as the shorter overload, except that an invalid result passes the SDK's own
            // errorCode and errorMsg instead of the fixed code.
            if (TtRewardVideoLoader.this.listener != null && isValid) {
                TtRewardVideoLoader.this.listener.onReward();
            } else if (TtRewardVideoLoader.this.listener != null) {
                TtRewardVideoLoader.this.listener.onError(3, errorCode, errorMsg);
            }
            notifyRewardReady();
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    public class DownloadListenerRelay implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Only finished and installed download events are forwarded, to whatever
            // downloadListener is set when each one fires.
            if (TtRewardVideoLoader.this.downloadListener != null) {
                TtRewardVideoLoader.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (TtRewardVideoLoader.this.downloadListener != null) {
                TtRewardVideoLoader.this.downloadListener.onInstalled(fileName, appName);
            }
        }
    }
}
