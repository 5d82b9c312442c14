/*
 * Base class for full-screen video loaders. show delegates to the subclass's showAd with the given
 * activity, and loading stays with AdLoaderBase and subclasses.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAd;

public abstract class FullScreenVideoAdBase extends AdLoaderBase<FullScreenVideoListener> implements FullScreenVideoAd {
   public FullScreenVideoAdBase(Activity activity, AdConfig config, FullScreenVideoListener listener) {
      super(activity, config, listener);
   }

   public abstract void showAd(Activity activity);

   @Override
   public void show(Activity activity) {
      showAd(activity);
   }
}
