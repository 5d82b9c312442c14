// Stand-in for the host SDK (com.pelvavik.fusionsdk): a native express ad, rendered into its own view.
package com.pelvavik.fusionsdk.ads.nativ;

import android.view.View;

public interface NativeExpressAd {

    View getNativeExpressView();

    void render();

    void destroy();
}
