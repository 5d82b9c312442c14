// Stand-in for the host SDK (com.pelvavik.fusionsdk): a full-screen video ad.
package com.pelvavik.fusionsdk.ads.video;

import android.app.Activity;

public interface FullScreenVideoAd {

    void show(Activity activity);
}
