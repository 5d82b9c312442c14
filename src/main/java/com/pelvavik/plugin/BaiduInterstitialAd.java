/*
 * Wraps the Baidu interstitial ad for the shared interstitial loading flow. load sets up the SDK,
 * builds a fresh InterstitialAd for the configured slot and starts loading it. The inner listener
 * turns SDK events into calls on the slot listener, and show and destroy act on whatever ad the
 * last load created.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;

public class BaiduInterstitialAd extends BaseInterstitialAd {

  /**
   * Stays null until load runs, so show and destroy do nothing before that.
   */
  public  InterstitialAd interstitialAd;

  public  BaiduInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener listener){
    super(activity,config,listener);
  }

  @Override
  public void load() {
    // Runs on every load, using config.appName, before the ad object is created.
    AdSdkInitializer.initBaidu(activity,config.appName);
    // config.adDesc is passed to the SDK as the ad slot identifier.
    interstitialAd = new InterstitialAd (activity,config.adDesc);
    interstitialAd.setListener(new InterstitialListener());
    interstitialAd.loadAd();
  }

  @Override
  public void show(Activity activity) {
    if(interstitialAd!=null){
      // The Activity argument is not used; the ad shows through the instance built in load.
      interstitialAd.showAd();
    }
  }

  @Override
  public void destroy() {
    if(interstitialAd!=null){
      interstitialAd.destroy();
    }
  }

  /**
   * The listener must be an InterstitialLoader.LoadTask, or these casts throw.
   */
  public class InterstitialListener implements InterstitialAdListener {
    @Override
    public void onAdReady() {
      if(listener != null)
       ((InterstitialLoader.LoadTask)listener).onLoaded(BaiduInterstitialAd.this);
    }
    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
      if(listener != null)
        ((InterstitialLoader.LoadTask)listener).onClicked();
    }
    @Override
    public void onAdPresent() {
      if(listener !=null)
        ((InterstitialLoader.LoadTask)listener).onShown();
    }
    @Override
    public void onAdDismissed() {
      if(listener != null)
        ((InterstitialLoader.LoadTask)listener).onClosed();
    }
    @Override
    public void onAdFailed(String message) {
      // Unlike the other callbacks, this one needs no cast, so any InterstitialSlotListener gets
      // failures: 8 as the first argument, -1 as the code, and the SDK's message.
      if(listener != null)
        listener.onError(8,-1 , message);
    }
  }
}
