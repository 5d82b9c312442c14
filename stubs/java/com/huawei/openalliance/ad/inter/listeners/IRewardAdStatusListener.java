// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the events of a shown reward ad.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onRewarded();

    void onAdClosed();

    void onAdError(int code, int extra);
}
