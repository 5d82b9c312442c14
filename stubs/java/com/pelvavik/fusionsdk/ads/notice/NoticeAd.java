// Stand-in for the host SDK (com.pelvavik.fusionsdk): a notice ad, a card that slides in over the activity.
package com.pelvavik.fusionsdk.ads.notice;

public interface NoticeAd {

    void destroy();
}
