package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.notice.NoticeAd;

public interface NoticeAdExtension extends NoticeAd {
    /**
     * Exposes the notice view as AdMarker2 alongside the NoticeAd contract.
     */
    AdMarker2 getNoticeView();
}
