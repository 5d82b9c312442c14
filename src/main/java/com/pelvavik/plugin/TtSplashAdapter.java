/*
 * Adapts the TTAdSdk splash ad to the SplashAd2 interface. load initialises the SDK, builds an
 * AdSlot from the config and requests a splash ad. SplashLoadListener reports errors and timeouts
 * with type 3, or stores the ad, attaches interaction and download listeners, sets its view and
 * reports the load. Interaction events are forwarded to adObject, and download events only when
 * finished or installed.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;

public class TtSplashAdapter extends AbstractTimedAd implements  SplashAd2{

  public TTSplashAd splashAd;
  /**
   * Set from bShowOnReady; when false, showAd does nothing.
   */
  public  boolean autoShow = false;

  public  TtSplashAdapter(Activity activity, AdConfig config,boolean bShowOnReady ,
      SplashAdSlot skipContainer, SplashListener splashListener) {
    super(activity, config, skipContainer, splashListener);
    this.autoShow = bShowOnReady;
  }

 
  @Override
  public Object getAdObject() {
    return splashAd;
  }

  @Override
  public void showAd(ViewGroup viewGroup) {
    // Showing needs both autoShow and a skip container; otherwise the call is ignored.
    if(this.autoShow) {
      if (getSkipContainer() != null) {
        show();
      }
    }
  }

  public final void loadSplashAd() {
    // Uses the application context, so SDK setup does not hold onto the Activity.
    AdSdkInitializer.initTouTiao(this.activity.getApplicationContext(),config.appName, config.landingUrl);
    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
    //step2:创建广告请求参数AdSlot,具体参数含义参考文档
    AdSlot adSlot = new AdSlot.Builder()
      .setCodeId(config.adDesc)
      .setSupportDeepLink(true)
      .setImageAcceptedSize(config.width, config.height)
      .build();
    //step3:创建开屏广告请求回调
    TTAdNative.SplashAdListener splashAdListener = new SplashLoadListener();
    //step4:请求广告
    adNative.loadSplashAd(adSlot, splashAdListener,(int)config.displayDelayMs);

  }

  /**
   * Neither method does anything here; loading goes through load and showing through showAd.
   */
  public void fetchAd() {}
  public void fetchAndShowAd(ViewGroup viewGroup) {}

  /**
   * Any exception from loading goes on to loadSafely, which reports it with onError.
   */
  @Override
  public void load() {
    try {
      loadSplashAd();
    }
    catch (Exception e){
      throw e;
    }
  }

  @Override
  public int getType() {
    // Matches the type value 3 that the load callbacks pass to onError.
    return 3;
  }


  public class SplashLoadListener implements TTAdNative.SplashAdListener {
    @Override
    public void onError(int code, String message) {

      // SDK errors keep the SDK's own code and message.
      if(adObject != null)
        adObject.onError(3,code,message);
    }

    @Override
    public void onTimeout() {
      if(adObject != null)
        adObject.onError(3,-1005001001,"timeout");

    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {

      splashAd = ad;
      // The listeners and the view are set before adObject is notified, so the host gets a fully
      // wired ad in onSplashAdLoaded.
      if (splashAd != null) {
        splashAd.setSplashInteractionListener(new InteractionListener());
        splashAd.setDownloadListener(new DownloadCallback());
      }
      // A null ad still reaches onSplashAdLoaded, with a null view.
      setAdView(splashAd != null ? splashAd.getSplashView() : null);

      if (adObject != null) {
        adObject.onSplashAdLoaded(TtSplashAdapter.this);
      }

      }
  }


  public class InteractionListener implements TTSplashAd.AdInteractionListener {

    @Override
    public void onAdClicked(View view, int type) {
      if(adObject != null){
        adObject.onAdClicked();
      }
    }

    @Override
    public void onAdShow(View view, int type) {
      if(adObject != null){
        adObject.onAdShow();
      }
    }

    @Override
    public void onAdSkip() {
      if(adObject != null){
        adObject.onAdSkip();
      }
    }

    @Override
    public void onAdTimeOver() {
      // The countdown running out is reported as a dismiss, the same path a closed ad would take.
      if(adObject != null){
        adObject.onAdDismiss();
      }
    }
  }
  public class DownloadCallback implements TTAppDownloadListener {
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      // Only the finished and installed events reach downloadListener; the other download states
      // are dropped.
      if(downloadListener != null){
        downloadListener.onDownloadFinished(totalBytes,fileName,appName);
      }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
      if(downloadListener != null){
        downloadListener.onInstalled(fileName,appName);
      }
    }
  }
}
