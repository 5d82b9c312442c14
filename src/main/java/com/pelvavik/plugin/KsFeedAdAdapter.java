/*
 * Initializes the Kuaishou SDK, requests feed ads, and wraps each non-null ad in a KsExpressAd
 * before handing the list to the NativeExpressListener. KsExpressAd is both the NativeExpressAd
 * the app receives and the ad's own interaction listener, so clicks, shows and dislikes reach the
 * NativeExpressListener through it. A load that returns no ads is reported the same way as a load
 * error, with SDK_NO_AD_MATCH under type 10.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Kuaishou feed (express) ads for the position id config.adDesc and wraps each one as a
 * NativeExpressAd. Every error it reports uses type 10.
 */
public class KsFeedAdAdapter extends NativeExpressSlotLoader {

    public KsFeedAdAdapter(Activity activity, AdConfig config, TouchRecorder callback, NativeExpressListener listener) {
        super(activity, config, callback, listener);
    }

    @Override
    public void load() {
        AdSdkInitializer.initKuaishou(activity.getApplicationContext(), config.appName, config.landingUrl);
        // A non-numeric adDesc leaves posId at 0 instead of stopping the load, and the request is
        // still sent.
        long posId = 0;
        try {
            posId = Long.parseLong(config.adDesc);
        } catch (Exception ignored) {
        }
        // At most 5 ads per request, and at least 1.
        int count = config.sdkType > 5 ? 5 : config.sdkType;
        // config.sdkType serves as the requested count: sdkType 8 gives 5, 3 gives 3, and 0 or any
        // negative gives 1.
        if (count <= 0) {
            count = 1;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(count).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedLoadListener());
    }

    @Override
    public int getType() {
        return 10;
    }

    public class KsFeedLoadListener implements KsLoadManager.FeedAdListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(10, code, message);
            }
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> list) {
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    ErrorCode error = ErrorCode.SDK_NO_AD_MATCH;
                    listener.onError(10, error.code, error.message);
                }
                return;
            }
            // Null entries are dropped, so the list passed on can be shorter than the SDK's list.
            // If every entry is null, an empty list is still delivered rather than an error.
            List<NativeExpressAd> ads = new ArrayList<>();
            for (KsFeedAd feedAd : list) {
                if (feedAd != null) {
                    ads.add(new KsExpressAd(feedAd));
                }
            }
            if (listener != null) {
                listener.onNativeExpressAdLoad(ads);
            }
        }
    }

    public class KsExpressAd implements NativeExpressAd, KsFeedAd.AdInteractionListener {
        public final KsFeedAd feedAd;

        public KsExpressAd(KsFeedAd feedAd) {
            this.feedAd = feedAd;
            // Each wrapper registers itself on its own ad when it is built, so events for that ad
            // come back to this instance.
            feedAd.setAdInteractionListener(this);
        }

        @Override
        public View getNativeExpressView() {
            // Each call asks the SDK for the feed view and wraps it through AdSdkHelper with the
            // touch recorder.
            return AdSdkHelper.wrapViewInterceptor(callback, feedAd.getFeedView(activity));
        }

        /**
         * The SDK's view is already rendered, so success is reported at once.
         */
        @Override
        public void render() {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        }

        @Override
        public void destroy() {
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                // The view passed with the click is feedAd.getFeedView's view, not the wrapper
                // returned by getNativeExpressView.
                listener.onAdClicked(this, feedAd.getFeedView(activity));
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow(this);
            }
        }

        @Override
        public void onDislikeClicked() {
            if (listener != null) {
                // A dislike is reported to the listener as the ad being closed.
                listener.onAdClosed(this);
            }
        }
    }
}
