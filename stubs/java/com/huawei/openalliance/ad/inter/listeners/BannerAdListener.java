// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the banner view's listener.
package com.huawei.openalliance.ad.inter.listeners;

public interface BannerAdListener extends AdActionListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}
