package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;

/**
 * Reward video callbacks. onAdLoaded hands over the loaded ad, and onVideoVerify carries no error
 * details.
 */
public interface RewardVideoListener extends CommonListener {

    void onReward();

    void onRewardVideoCached();

    void onVideoComplete();

    void onAdClicked();

    void onAdClosed();

    void onAdShow();

    void onVideoError(int platform, int code, String message);

    void onAdLoaded(RewardVideoAd rewardAd);

    void onVideoVerify();
}
