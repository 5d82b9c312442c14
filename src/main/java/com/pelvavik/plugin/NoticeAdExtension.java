package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.notice.NoticeAd;

public interface NoticeAdExtension extends NoticeAd {
    /**
     * Exposes the notice view as NoticeCard alongside the NoticeAd contract.
     */
    NoticeCard getNoticeView();
}
