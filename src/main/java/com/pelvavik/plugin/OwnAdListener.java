/*
 * Callbacks for native ads: load errors with code and message, loaded items, shows and clicks.
 */
package com.pelvavik.plugin;

import android.view.View;

import java.util.List;

public interface OwnAdListener {
    void onError(int code, String errorMsg);

    void onNativeAdLoad(List<NativeAdItem> list);

    void onAdShown(NativeAdItem ad);

    void onAdClicked(NativeAdItem ad, View view);
}
