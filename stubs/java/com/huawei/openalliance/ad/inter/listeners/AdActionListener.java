// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the show and click events of an ad.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdActionListener {
    void onAdShowed();

    void onAdClick();
}
