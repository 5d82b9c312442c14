/*
 * Loads Kuaishou draw video ads and wraps each one in a KsDrawAdView for the express video ad
 * flow. load sets up the Kuaishou SDK, parses the position id from config.adDesc and requests a
 * clamped number of ads. KsDrawLoadListener wraps each non-null result and hands the list to the
 * listener as an ExpressVideoAdLoader.ExpressVideoAdHandler. Each wrapper registers itself as its
 * ad's interaction listener and relays show, click and playback events with itself as the ad. Load
 * errors use source code 10 and go through SlotErrorListener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KsDrawAdapter extends BaseSplashAdapter {
    public KsDrawAdapter(Activity activity, AdConfig config, SlotErrorListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void load() {
        Context applicationContext = activity.getApplicationContext();
        AdConfig config = this.config;
        AdSdkInitializer.initKuaishou(applicationContext, config.appName, config.landingUrl);
        // A non-numeric adDesc leaves the position id at 0 instead of stopping the load.
        long posId = 0L;
        try {
            posId = Long.parseLong(this.config.adDesc);
        } catch (Exception ignored) {
        }
        // config.sdkType serves as the requested ad count, clamped to 1..5. For example, 0 becomes
        // 1 and 8 becomes 5.
        int adCount = this.config.sdkType;
        if (adCount < 1) {
            adCount = 1;
        }
        if (adCount > 5) {
            adCount = 5;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(adCount).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsDrawAdapter.KsDrawLoadListener());
    }

    public class KsDrawAdView extends BaseNativeExpressVideoAd implements KsDrawAd.AdInteractionListener {
        public KsDrawAd drawAd;
        public WeakReference<View> drawView;

        /**
         * Registering in the constructor routes the ad's events to this wrapper from the moment it
         * is built.
         */
        public KsDrawAdView(KsDrawAd ksDrawAd) {
            this.drawAd = ksDrawAd;
            this.drawAd.setAdInteractionListener(this);
        }

        /**
         * Each call asks the SDK for a draw view and replaces the weak reference, so clicks report
         * the latest view. The weak reference does not keep that view alive.
         */
        @Override
        public View getNativeExpressView() {
            View view = drawAd.getDrawView(activity);
            drawView = new WeakReference<>(view);
            return view;
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onAdShow(this);
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                // drawView is set only by getNativeExpressView(); a click before the view is
                // requested reports a null view.
                View rootView = drawView != null ? drawView.get() : null;
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onAdClick(this, rootView);
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onVideoStart(this);
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onVideoPause(this);
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onVideoContinue(this);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onVideoComplete(this);
            }
        }

        /**
         * The SDK gives no code for play errors, so a fixed code 10 and message are sent.
         */
        @Override
        public void onVideoPlayError() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onVideoFail(this, 10, "ks video error");
            }
        }

        /**
         * Reports render success at once; no rendering work happens here.
         */
        @Override
        public void render() {
            if (listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onRenderOk(this);
            }
        }
    }

    public class KsDrawLoadListener implements KsLoadManager.DrawAdListener {
        public KsDrawLoadListener() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (listener != null) {
                ((SlotErrorListener) listener).onError(10, errorCode, errorMessage);
            }
        }

        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
            // A null or empty list is reported as -1007001001 with "ads is empty".
            if (adList == null || adList.isEmpty()) {
                if (listener != null) {
                    ((SlotErrorListener) listener).onError(10, -1007001001, "ads is empty");
                }
            } else {
                List<NativeExpressVideoAd> ads = new ArrayList<>();
                Iterator<KsDrawAd> localIterator = adList.iterator();
                while (localIterator.hasNext()) {
                    KsDrawAd drawAd = localIterator.next();
                    // Null entries are skipped, so the list handed on can be shorter than adList,
                    // or empty if every entry was null.
                    if (drawAd != null) {
                        ads.add(new KsDrawAdapter.KsDrawAdView(drawAd));
                    }
                }
                if (listener != null) {
                    ((ExpressVideoAdLoader.ExpressVideoAdHandler) listener).onAdListLoaded(ads);
                }
            }
        }
    }
}
