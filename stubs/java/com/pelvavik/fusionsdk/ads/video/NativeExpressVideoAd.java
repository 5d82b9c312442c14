// Stand-in for the host SDK (com.pelvavik.fusionsdk): a native express video ad, rendered into its own view.
package com.pelvavik.fusionsdk.ads.video;

import android.view.View;

public interface NativeExpressVideoAd {

    View getNativeExpressView();

    void render();

    void destroy();
}
