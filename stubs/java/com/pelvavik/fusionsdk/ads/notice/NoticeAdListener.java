// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a notice ad.
package com.pelvavik.fusionsdk.ads.notice;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface NoticeAdListener extends CommonListener {

    void onNoticeAdLoad(NoticeAd ad);

    void onAdShow();

    void onAdClicked();
}
