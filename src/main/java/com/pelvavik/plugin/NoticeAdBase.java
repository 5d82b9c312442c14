/*
 * Base type for notice ads: an AdLoaderBase driven by an AdAttemptListener that also exposes the
 * NoticeAd interface.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.notice.NoticeAd;

public abstract class NoticeAdBase
extends AdLoaderBase<AdAttemptListener>
implements NoticeAd {
    public NoticeAdBase(Activity activity, AdConfig adConfig, AdAttemptListener adAttemptListener) {
        super(activity, adConfig, adAttemptListener);
    }
}
