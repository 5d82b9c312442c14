package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

/**
 * Base of the banner adapters: loads through AdLoaderBase, gives its banner view once loaded, and
 * tells its slot task when it has loaded.
 */
public abstract class AdBase extends AdLoaderBase<BannerSlotListener> {

    public AdBase(Activity activity, AdConfig config, AdEventListener eventListener, BannerSlotListener listener) {
        super(activity, config, listener);
    }

    public abstract View getView();

    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
