// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a reward video ad.
package com.pelvavik.fusionsdk.ads.rewardvideo;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface RewardVideoAdListener extends CommonListener {

    void onRewardVideoAdLoad(RewardVideoAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onVideoComplete();

    /** The reward, confirmed by the server; rewardId is the slot's extra parameters ("" when none). */
    void onReward(String rewardId);
}
