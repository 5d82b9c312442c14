// Stand-in for the host SDK (com.pelvavik.fusionsdk): a splash ad shown in the app's container.
package com.pelvavik.fusionsdk.ads.splash;

import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmListener;

public interface SplashAd {

    void setDownloadConfirmListener(DownloadAdConfirmListener listener);

    void destroy();
}
