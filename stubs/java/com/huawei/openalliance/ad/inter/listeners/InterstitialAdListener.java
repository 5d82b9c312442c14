// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the interstitial ad's listener (a class to extend).
package com.huawei.openalliance.ad.inter.listeners;

public abstract class InterstitialAdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailed(int errorCode);

    public abstract void onAdOpened();

    public abstract void onAdClicked();

    public abstract void onAdClosed();
}
