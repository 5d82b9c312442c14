/*
 * Loads one feed ad through the imported JadFeed SDK. load initializes the SDK, works out the view
 * size in dp from the config or the screen, and starts loading with a JadFeedListener. When
 * rendering succeeds, the listener wraps the view in FeedNativeAd, stores it in nativeAd, and
 * passes a one-element list to onNativeExpressAdLoad. Clicks, exposure, dismissal and render
 * failures are forwarded only once nativeAd exists; load failures are forwarded with type 14.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAd extends NativeExpressSlotLoader {
   public NativeExpressAd nativeAd;
   public JadFeed jadFeed;

   public FeedAd(Activity activity, AdConfig config, TouchRecorder slotMarker, NativeExpressListener listener) {
      super(activity, config, slotMarker, listener);
   }

   @Override
   public int getType() {
      // The same value 14 is passed as the platform in this class's onError calls.
      return 14;
   }

   @Override
   public void load() {
      AdSdkInitializer.initJd(this.activity, this.config.appName);
      DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
      // The default height-to-width ratio is 0.25 when the config lacks a positive width and
      // height; for example, width 600 and height 300 give 0.5.
      float aspectRatio = 0.25F;
      int width = this.config.width;
      if(width > 0) {
         int height = this.config.height;
         if(height > 0) {
            int adHeight = this.config.height;
            int adWidth = this.config.width;
            aspectRatio = (float)adHeight * 1.0F / (float)adWidth;
         }
      }

      // A positive widthRatio is used directly as the width. Otherwise the screen width in dp is
      // used, for example 1080 px / 3.0 density = 360.
      float viewWidth = this.config.widthRatio;
      if(!(viewWidth > 0.0F)) {
         viewWidth = (float)metrics.widthPixels / metrics.density;
      }

      float viewHeight = this.config.heightRatio;
      if(!(viewHeight > 0.0F)) {
         // Without a positive heightRatio, the height follows the ratio, for example 360 × 0.25 =
         // 90.
         viewHeight = viewWidth * aspectRatio;
      }

      boolean supportDeepLink = true;
      boolean closeHide = false;
      // The placement id comes from adDesc; deep links are enabled and closeHide is false.
      JadPlacementParams params = (new JadPlacementParams.Builder()).setPlacementId(this.config.adDesc).setSize(viewWidth, viewHeight).setSupportDeepLink(supportDeepLink).setCloseHide(closeHide).build();
      Activity currentActivity = this.activity;
      JadFeedListener feedListener = new JadFeedListener();
      this.jadFeed = new JadFeed(currentActivity, params, feedListener);
      this.jadFeed.loadAd();
   }

   public class FeedNativeAd implements NativeExpressAd {
      public View view;

      /**
       * The context argument is not stored; only the rendered view is kept.
       */
      public FeedNativeAd(View view, Context context) {
         this.view = view;
      }

      public void render() {
         // Render success is reported only when nativeAd has been set, which happens in
         // onAdRenderSuccess.
         if(FeedAd.this.listener != null) {
            FeedAd feedAd = FeedAd.this;
            NativeExpressAd ad = feedAd.nativeAd;
            if(ad != null) {
               FeedAd.this.listener.onRenderSuccess(ad);
            }
         }

      }

      public View getNativeExpressView() {
         TouchRecorder slotMarker = FeedAd.this.callback;
         View adView = this.view;
         // The view is returned wrapped by AdSdkHelper with the callback, so touches on it reach
         // that recorder.
         return AdSdkHelper.wrapViewInterceptor(slotMarker, adView);
      }

      public void destroy() {}
   }

   public class JadFeedListener implements JadListener {
      public void onAdClicked() {
         if(FeedAd.this.listener != null) {
            FeedAd feedAd = FeedAd.this;
            NativeExpressAd ad = feedAd.nativeAd;
            if(ad != null) {
               View adView = ad.getNativeExpressView();
               FeedAd.this.listener.onAdClicked(ad, adView);
            }
         }

      }

      public void onAdDismissed() {
         if(FeedAd.this.listener != null) {
            FeedAd feedAd = FeedAd.this;
            NativeExpressAd ad = feedAd.nativeAd;
            if(ad != null) {
               FeedAd.this.listener.onAdClosed(ad);
            }
         }

      }

      public void onAdExposure() {
         if(FeedAd.this.listener != null) {
            FeedAd feedAd = FeedAd.this;
            NativeExpressAd ad = feedAd.nativeAd;
            if(ad != null) {
               FeedAd.this.listener.onAdShow(ad);
            }
         }

      }

      /**
       * Not gated on nativeAd, because a load failure happens before any view exists.
       */
      public void onAdLoadFailed(int code, String message) {
         if(FeedAd.this.listener != null) {
            FeedAd.this.listener.onError(14, code, message);
         }

      }

      /**
       * The ad is delivered from onAdRenderSuccess, so a successful load alone reports nothing.
       */
      public void onAdLoadSuccess() {}

      public void onAdRenderFailed(int code, String message) {
         if(FeedAd.this.listener != null) {
            FeedAd feedAd = FeedAd.this;
            NativeExpressAd ad = feedAd.nativeAd;
            if(ad != null) {
               FeedAd.this.listener.onRenderFail(ad);
            }
         }

      }

      public void onAdRenderSuccess(View view) {
         // A null rendered view is reported as an "ads is empty" load error rather than as an ad.
         if(view == null) {
            if(FeedAd.this.listener != null) {
               FeedAd.this.listener.onError(14, -1003006001, "ads is empty");
            }

         } else {
            FeedAd feedAd = FeedAd.this;
            Activity currentActivity = FeedAd.this.activity;
            feedAd.nativeAd = new FeedNativeAd(view, currentActivity);
            if(FeedAd.this.listener != null) {
               FeedAd loadedAd = FeedAd.this;
               NativeExpressAd ad = loadedAd.nativeAd;
               if(ad != null) {
                  List<NativeExpressAd> ads = new ArrayList<>();
                  NativeExpressAd expressAd = FeedAd.this.nativeAd;
                  ads.add(expressAd);
                  ((NativeExpressListener)FeedAd.this.listener).onNativeExpressAdLoad(ads);
               }
            }

         }
      }
   }
}
