/*
 * Loads and shows a rewarded video through the GDT ad library for one slot and relays its events
 * to the RewardVideoListener. doLoad initializes the library, creates the ad with a
 * RewardVideoAdListener2, may set server-side verification, then starts loading. showAd calls
 * showAD on the stored ad, so doLoad must run first. Click, reward and completion events also call
 * the base class's notifyRewardReady, and showing calls scheduleReward and notifyPlugin. The
 * static get...Listener helpers all return the same listener field, and getAdSlot returns the
 * config.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RewardVideoAdController extends RewardVideoBase {
    public RewardVideoAD rewardVideoAd;

    public static CommonListener getLoadListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static CommonListener getCloseListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static AdConfig getAdSlot(RewardVideoAdController controller) {
        return controller.config;
    }

    public static CommonListener getErrorListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static CommonListener getRewardMapListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static CommonListener getCacheListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static CommonListener getRewardListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static void scheduleReward(RewardVideoAdController controller) {
        controller.scheduleReward();
    }

    public static CommonListener getClickListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public static CommonListener getCompleteListener(RewardVideoAdController controller) {
        return controller.listener;
    }

    public RewardVideoAdController(Activity activity, AdConfig config, RewardVideoListener rewardVideoListener) {
        super(activity, config, rewardVideoListener);
    }

    @Override
    public void showAd(Activity activity) {
        this.rewardVideoAd.showAD();
    }

    @Override
    public void doLoad() {
        AdSdkInitializer.initGdt(this.activity, this.config.appName);
        this.rewardVideoAd = new RewardVideoAD(this.activity, this.config.adDesc, new RewardVideoAdListener2());
        try {
            // Server side verification is only set on SDK versions from 1200 on.
            String sdkVersion = AdSdkHelper.getSdkVersion(2);
            // parseInt runs only on a non-empty version. A non-numeric value throws and is caught
            // below, so verification is skipped but loading still goes ahead.
            if (!TextUtils.isEmpty(sdkVersion) && Integer.parseInt(sdkVersion) >= 1200) {
                String sessionId = this.config.sessionId;
                String userId = this.config.userId;
                // sessionId is passed as the user id and userId as the custom data. Without a
                // sessionId nothing is set, and a userId alone is ignored.
                if (!TextUtils.isEmpty(sessionId)) {
                    ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
                    builder.setUserId(sessionId);
                    if (!TextUtils.isEmpty(userId)) {
                        builder.setCustomData(userId);
                    }
                    this.rewardVideoAd.setServerSideVerificationOptions(builder.build());
                }
            }
        } catch (Throwable ignored) {
        }
        // Loading starts after the verification step, whether or not that step succeeded.
        this.rewardVideoAd.loadAD();
    }

    @Override
    public int getType() {
        // Matches the source type 2 that onError reports.
        return 2;
    }

    public class RewardVideoAdListener2 implements RewardVideoADListener {
        public RewardVideoAdListener2() {
        }

        /**
         * notifyRewardReady runs even when no listener is set.
         */
        public void onADClick() {
            if (RewardVideoAdController.getClickListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onAdClicked();
            }
            RewardVideoAdController.this.notifyRewardReady();
        }

        public void onADClose() {
            if (RewardVideoAdController.getCloseListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onAdClosed();
            }
        }

        /**
         * Exposure is ignored; show handling happens in onADShow.
         */
        public void onADExpose() {
        }

        public void onADLoad() {
            if (RewardVideoAdController.getLoadListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onAdLoaded(RewardVideoAdController.this);
            }
        }

        /**
         * scheduleReward and notifyPlugin run before the listener's onAdShow, and they run whether
         * or not a listener is set.
         */
        public void onADShow() {
            RewardVideoAdController.scheduleReward(RewardVideoAdController.this);
            RewardVideoAdController rewardVideoAdController = RewardVideoAdController.this;
            rewardVideoAdController.notifyPlugin(rewardVideoAdController.rewardVideoAd);
            RewardVideoListener rewardVideoListener = RewardVideoAdController.this.listener;
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdShow();
            }
        }

        public void onError(AdError adError) {
            if (RewardVideoAdController.getErrorListener(RewardVideoAdController.this) != null) {
                // adError is only read when a listener is set.
                RewardVideoAdController.this.listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        public void onReward() {
            if (RewardVideoAdController.getRewardListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onReward();
            }
            RewardVideoAdController.this.notifyRewardReady();
        }

        public void onReward(Map<String, Object> map) {
            // If the map holds the request-id key, config.requestId is overwritten with its text
            // form, so 42 becomes "42" and a null value becomes "null". After that the method
            // behaves like onReward().
            if (map != null && map.size() > 0 && map.containsKey(CacheConstants.REWARD_REQUEST_ID_KEY)) {
                RewardVideoAdController.getAdSlot(RewardVideoAdController.this).requestId = String.valueOf(map.get(CacheConstants.REWARD_REQUEST_ID_KEY));
            }
            if (RewardVideoAdController.getRewardMapListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onReward();
            }
            RewardVideoAdController.this.notifyRewardReady();
        }

        public void onVideoCached() {
            if (RewardVideoAdController.getCacheListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onRewardVideoCached();
            }
        }

        public void onVideoComplete() {
            if (RewardVideoAdController.getCompleteListener(RewardVideoAdController.this) != null) {
                RewardVideoAdController.this.listener.onVideoComplete();
            }
            RewardVideoAdController.this.notifyRewardReady();
        }
    }
}
