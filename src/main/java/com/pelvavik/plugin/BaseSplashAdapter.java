package com.pelvavik.plugin;

import android.app.Activity;

/**
 * Adds nothing to AdLoaderBase except fixing the listener type to SlotErrorListener.
 */
public abstract class BaseSplashAdapter extends AdLoaderBase<SlotErrorListener> {

  public BaseSplashAdapter(Activity activity, AdConfig config,  SlotErrorListener splashAdListener) {
    super(activity, config, splashAdListener);
  }


}
