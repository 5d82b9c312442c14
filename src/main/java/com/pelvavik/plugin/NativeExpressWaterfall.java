/*
 * Connects native express ads to ListAdWaterfall. createSlot builds one loader per config, and
 * onResult passes the final list to the NativeExpressAdListener. Each loader gets its own
 * NativeAdEventRelay, which holds that loader and its config. Load results and errors go to
 * onSlotSuccess and onSlotError. Render, show, click and close events reach the listener only
 * while isSlotReady accepts that relay's loader. A single TouchTracker is passed to every
 * provider-1 loader and to click reporting.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.util.List;

public class NativeExpressWaterfall extends ListAdWaterfall {
    public final TouchRecorder reporter = new TouchTracker();

    public NativeExpressWaterfall(Activity activity, int adSlotType, NativeExpressAdListener listener) {
        super(activity, adSlotType, listener);
    }

    @Override
    public TimeoutAdLoader createSlot(Activity activity, AdConfig config, int slotType, int provider) {
        NativeExpressSlotLoader loader = null;
        NativeAdEventRelay relay = new NativeAdEventRelay();
        // Only configs with adSlotType 6 produce a loader. Provider 1 picks the loader class by
        // priority, provider 2 always gets an OwnNativeExpressLoader, and every other combination
        // returns null. Example: adSlotType 6, provider 1, priority 3 gives a
        // NativeExpressAdLoader, while priority 4 gives null.
        if (config.adSlotType == 6) {
            if (config.adProvider == 1) {
                switch (config.priority) {
                    case 2:
                        loader = new NativeExpressProvider(this.activity, config, reporter, relay);
                        break;
                    case 3:
                        loader = new NativeExpressAdLoader(this.activity, config, reporter, relay);
                        break;
                    case 8:
                        loader = new BaiduNativeAdapter(this.activity, config, reporter, relay);
                        break;
                    case 10:
                        loader = new KsFeedAdAdapter(this.activity, config, reporter, relay);
                        break;
                    case 14:
                        loader = new FeedAd(this.activity, config, reporter, relay);
                        break;
                }
            } else if (config.adProvider == 2) {
                loader = new OwnNativeExpressLoader(this.activity, config, relay);
            }
        }
        if (loader != null) {
            // The relay is linked only once a loader exists, so request comes from that loader's
            // getConfig() and its events can be matched back to it. setTimeout gets the fixed
            // value -2004002.
            loader.setTimeout(-2004002);
            relay.ad = loader;
            relay.request = relay.ad.getConfig();
        }
        return loader;
    }

    @Override
    public void onResult(List list) {
        if (listener != null) {
            ((NativeExpressAdListener) listener).onNativeExpressAdLoad(list);
        }
    }

    @Override
    public int getAdCount() {
        return -2004001;
    }

    public class NativeAdEventRelay implements NativeExpressListener {
        public NativeExpressSlotLoader ad;
        public AdConfig request;

        @Override
        public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
            // Sends event 1 with this slot's config before passing the loader and its list to
            // onSlotSuccess.
            AdSdkHelper.sendEvent(activity, 1, request);
            onSlotSuccess(ad, list);
        }

        @Override
        public void onRenderSuccess(NativeExpressAd nativeExpressAd) {
            // When isSlotReady(ad) is false, the event is dropped and the listener never sees it.
            if (isSlotReady(ad)) {
                if (listener != null) {
                    ((NativeExpressAdListener) listener).onRenderSuccess(nativeExpressAd);
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressAd nativeExpressAd) {
            if (isSlotReady(ad)) {
                if (listener != null) {
                    ((NativeExpressAdListener) listener).onRenderFail(nativeExpressAd);
                }
            }
        }

        @Override
        public void onAdShow(NativeExpressAd nativeExpressAd) {
            if (isSlotReady(ad)) {
                AdSdkHelper.sendEvent(activity, 2000, request);
                if (listener != null) {
                    ((NativeExpressAdListener) listener).onAdShow(nativeExpressAd);
                }
                // Exposure reporting reads getNativeExpressView(), and any exception there is
                // swallowed. onAdShow has already been delivered by this point, so a failed report
                // does not affect it.
                try {
                    AdSdkHelper.reportEvent(activity, request, nativeExpressAd.getNativeExpressView(), 4);
                } catch (Exception exception) {
                }
            }
        }

        @Override
        public void onAdClicked(NativeExpressAd nativeExpressAd, View view) {
            if (isSlotReady(ad)) {
                // The flag is read before reporting. When isFlagEnabled is true, the click is
                // still reported and sent as event 3000, but the listener's onAdClicked is not
                // called.
                boolean handled = AdSdkHelper.isFlagEnabled(request);
                AdSdkHelper.reportCallback(reporter, request);
                AdSdkHelper.sendEvent(activity, 3000, request);
                if (!handled) {
                    if (listener != null) {
                        ((NativeExpressAdListener) listener).onAdClicked(nativeExpressAd, view);
                    }
                }
            }
        }

        @Override
        public void onAdClosed(NativeExpressAd nativeExpressAd) {
            if (isSlotReady(ad)) {
                if (listener != null) {
                    ((NativeExpressAdListener) listener).onAdClosed(nativeExpressAd);
                }
            }
        }

        @Override
        public void onError(int errorCode, int subErrorCode, String msg) {
            // Errors are not filtered by isSlotReady. Each one is sent as event 7000 with the
            // sub-code as a string, then handed to onSlotError with both codes.
            AdSdkHelper.sendFailEvent(activity, 7000, request, String.valueOf(subErrorCode), msg);
            onSlotError(ad, errorCode, subErrorCode, msg);
        }
    }
}
