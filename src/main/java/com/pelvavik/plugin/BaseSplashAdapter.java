package com.pelvavik.plugin;

import android.app.Activity;

/**
 * Adds nothing to AdLoaderBase except fixing the listener type to AdEventListener2.
 */
public abstract class BaseSplashAdapter extends AdLoaderBase<AdEventListener2> {

  public BaseSplashAdapter(Activity activity, AdConfig config,  AdEventListener2 splashAdListener) {
    super(activity, config, splashAdListener);
  }


}
