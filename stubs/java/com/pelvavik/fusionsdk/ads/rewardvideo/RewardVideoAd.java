// Stand-in for the host SDK (com.pelvavik.fusionsdk): a reward video ad.
package com.pelvavik.fusionsdk.ads.rewardvideo;

import android.app.Activity;

public interface RewardVideoAd {

    void show(Activity activity);
}
