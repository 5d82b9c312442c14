/*
 * Loads draw-style video ads through the Kuaishou SDK and wraps each returned ad so that its
 * events reach the provider's listener. load() initialises the SDK, reads the position id from
 * config.adDesc, limits the requested count, and hands a DrawLoadListener to the SDK's load
 * manager. Load errors go to the listener as an ExpressAdListener with source code 10. Successes
 * and every per-ad event go to it as a DrawVideoLoader.DrawVideoCallback. Because the inherited
 * listener is cast to both types, it has to implement both or the casts throw.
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
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KsDrawAdLoader extends TypedAdProvider {
    public KsDrawAdLoader(Activity activity, AdConfig config, ExpressAdListener callback) {
        super(activity, config, callback);
    }

    @Override
    public void load() {
        Context context = activity.getApplicationContext();
        AdSdkInitializer.initKuaishou(context, config.appName, config.landingUrl);

        // posId stays 0 when config.adDesc is not a parseable long, because the parse failure is
        // swallowed.
        long posId = 0;

        try {
            posId = Long.parseLong(config.adDesc);
        } catch (Exception igonre) {
        }

        // ad count is clamped to 1..5
        int cnt = (config.sdkType < 1) ? 1 : config.sdkType;
        // The count is read from config.sdkType, so a value of 0 or less requests 1 ad and a value
        // of 8 requests 5.
        if (cnt > 5) {
            cnt = 5;
        }

        KsScene scene = new KsScene.Builder(posId)
                .adNum(cnt)
                .build();

        KsAdSDK.getLoadManager().loadDrawAd(scene, new DrawLoadListener());
    }

    public class DrawLoadListener implements KsLoadManager.DrawAdListener {

        @Override
        public void onError(int errorCode, String msg) {
            // Copying listener into a local lets the null check and the call use the same
            // reference.
            CommonListener cb = listener;
            if (cb != null) {
                ((ExpressAdListener) cb).onError(10, errorCode, msg);
            }
        }

        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
            // A null or empty result is reported as an error with a fixed code, not as a
            // successful load with no ads.
            if (adList == null || adList.isEmpty()) {
                CommonListener cb = listener;
                if (cb != null) {
                    ((ExpressAdListener) cb).onError(10, -1007001001, "ads is empty");
                }
                return;
            }

            List<DrawVideoAd> ret = new ArrayList<>();
            DrawVideoAdImpl adItem;
            // Null entries are skipped, so the delivered list can be shorter than the one the SDK
            // returned.
            for (KsDrawAd ad : adList) {
                if (ad != null) {
                    adItem = new DrawVideoAdImpl(ad);
                    ret.add(adItem);
                }
            }

            if (listener != null) {
                ((DrawVideoLoader.DrawVideoCallback)listener).onLoadSuccess(ret);
            }
        }
    }

    /**
     * Wraps one KsDrawAd and registers itself as that ad's interaction listener. Each SDK playback
     * or interaction event becomes the matching DrawVideoCallback call, with this wrapper passed
     * as the ad.
     */
    public class DrawVideoAdImpl extends DrawVideoAdBase implements KsDrawAd.AdInteractionListener {
        public KsDrawAd drawAd;
        public WeakReference<View> viewRef;

        public DrawVideoAdImpl(KsDrawAd ad) {
            drawAd = ad;
            drawAd.setAdInteractionListener(this);
        }

        @Override
        public View getNativeExpressView() {
            View ret = drawAd.getDrawView(activity);
            // Only a weak reference to the most recent view is kept, so onAdClicked can pass it on
            // without holding the view alive. Each call replaces the stored reference.
            viewRef = new WeakReference<>(ret);
            return ret;
        }

        @Override
        public void onVideoPlayStart() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onVideoStart(this);
            }
        }

        @Override
        public void onVideoPlayPause() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onVideoPaused(this);
            }
        }

        @Override
        public void onVideoPlayResume() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onContinuePlay(this);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onVideoComplete(this);
            }
        }

        @Override
        public void onVideoPlayError() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                // The SDK callback carries no details, so errors are reported with fixed code 10
                // and a fixed message.
                cb.onVideoErrorReport(this, 10, "ks video error");
            }
        }

        @Override
        public void onAdShow() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onAdShown(this);
            }
        }

        @Override
        public void onAdClicked() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                // v is null if getNativeExpressView was never called or the view has since been
                // collected.
                View v = viewRef != null ? viewRef.get() : null;
                cb.onAdClickedWithView(this, v);
            }
        }

        /**
         * render does no SDK work and reports success straight away.
         */
        @Override
        public void render() {
            DrawVideoLoader.DrawVideoCallback cb = (DrawVideoLoader.DrawVideoCallback)listener;
            if (cb != null) {
                cb.onRenderOk(this);
            }
        }
    }
}
