// Stand-in for the host SDK (com.pelvavik.fusionsdk): a draw (full-page feed) video ad.
package com.pelvavik.fusionsdk.ads.video;

import android.view.View;

public interface DrawVideoAd {

    View getNativeExpressView();

    void render();

    void destroy();
}
