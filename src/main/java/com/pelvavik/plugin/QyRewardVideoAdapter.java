/*
 * Loads and shows a rewarded video through QySdk and relays its events to the shared listener.
 * doLoad initializes the SDK, requests a portrait ad and hands results to RewardLoadListener. That
 * listener keeps the loaded ad and attaches RewardInteractionListener, and showAd plays the ad
 * only after that. The static listenerFor accessors all return the same listener field and serve
 * as null checks before each forward.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.res.Configuration;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;

/**
 * 激励广告实体类
 */
public class QyRewardVideoAdapter extends RewardVideoBase{

    /**
     * Null until the SDK reports a loaded ad; showAd does nothing before then.
     */
    public IQyRewardVideoAd rewardAd;

    public QyRewardVideoAdapter(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity,config,listener);
    }

    public static CommonListener listenerForError(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    public static CommonListener listenerForClick(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    public static CommonListener listenerForClose(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    public static CommonListener listenerForReward(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    public static CommonListener listenerForVideoError(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    public static CommonListener listenerForShow(QyRewardVideoAdapter ad) {
        return ad.listener;
    }

    @Override
    public void doLoad() {
        // Tips： 爱奇艺SDK初始化方法
        AdSdkInitializer.initQy(this.activity, this.config.appName, this.config.landingUrl);
        // The slot's code id comes from config.adDesc and its timeout from displayDelayMs,
        // narrowed to int.
        QyAdSlot qyAdSlot = QyAdSlot.newQyAdSlot()
                .supportDeeplink(true)
                .rewardVideoAdOrientation(Configuration.ORIENTATION_PORTRAIT)
                .codeId(this.config.adDesc)
                .timeout((int) this.config.displayDelayMs)
                .build();
        IQYNative adNativeLoader = QySdk.getAdClient().createAdNative(this.activity);
        adNativeLoader.loadRewardVideoAd(qyAdSlot, new RewardLoadListener());
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardAd != null){
            rewardAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public int getType() {
        // The same 13 is passed as the first argument of the error callbacks below.
        return 13;
    }

    public class RewardLoadListener implements IQYNative.RewardVideoAdListener {

        @Override
        public void onError(int code) {
            // The SDK's code becomes the subcode; the message is always the no-ad-match text,
            // whatever the code.
            if (listenerForError(QyRewardVideoAdapter.this) != null){
                String errorMsg = ErrorCode.SDK_NO_AD_MATCH.message;
                QyRewardVideoAdapter.this.listener.onError(13, code, errorMsg);
            }
        }

        @Override
        public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
            QyRewardVideoAdapter.this.rewardAd = iQyRewardVideoAd;
            // The interaction listener is attached before onAdLoaded, so a show started from that
            // callback already has it.
            QyRewardVideoAdapter.this.rewardAd.setRewardVideoAdInteractionListener(new RewardInteractionListener());
            if (QyRewardVideoAdapter.this.listener != null) {
                QyRewardVideoAdapter.this.listener.onAdLoaded(QyRewardVideoAdapter.this);
            }
        }
    }

    public class RewardInteractionListener implements IQyRewardVideoAd.IAdInteractionListener {

        @Override
        public void onAdClick() {
            if (listenerForClick(QyRewardVideoAdapter.this) != null) {
                QyRewardVideoAdapter.this.listener.onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            if (listenerForShow(QyRewardVideoAdapter.this) != null) {
                QyRewardVideoAdapter.this.listener.onAdShow();
            }
            // scheduleReward runs on every show, even when no listener is set.
            scheduleReward();
        }

        @Override
        public void onAdClose() {
            if (listenerForClose(QyRewardVideoAdapter.this) != null) {
                QyRewardVideoAdapter.this.listener.onAdClosed();
            }
        }

        @Override
        public void onVideoError(int code) {
            if (listenerForVideoError(QyRewardVideoAdapter.this) != null) {
                QyRewardVideoAdapter.this.listener.onVideoError(13, code, null);
            }
        }

        @Override
        public void onVideoComplete() {
            if (listenerForReward(QyRewardVideoAdapter.this) != null) {
                // Completion reports the reward first, then video completion; neither is sent
                // without a listener.
                QyRewardVideoAdapter.this.listener.onReward();
                QyRewardVideoAdapter.this.listener.onVideoComplete();
            }
        }
    }

}
