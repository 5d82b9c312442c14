/*
 * Builds per-network native ad loaders for a waterfall and reports their results and events.
 * createSlot picks a loader class from config.priority, sets its timeout, and pairs it with a
 * NativeAdRelay that holds the loader and its config. The relay sends tracking events through
 * AdSdkHelper and reports success and errors back through onSlotSuccess and onSlotError. Clicks
 * and impressions are forwarded to the NativeAdListener only while isSlotReady holds for the
 * relay's loader. onResult hands the final list to that listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;

import java.util.List;

public class NativeAdWaterfall extends ListAdWaterfall {
    /**
     * One recorder is shared by every loader this class builds and by click reporting.
     */
    public final TouchRecorder loadCallback = new TouchTracker();

    public NativeAdWaterfall(Activity activity, int adSlotType, NativeAdListener listener) {
        super(activity, adSlotType, listener);
    }

    @Override
    public int getAdCount() {
        return -2003001;
    }

    @Override
    public TimeoutAdLoader createSlot(Activity activity, AdConfig config, int priority, int type) {
        NativeAdSlotLoader adBase = null;
        NativeAdRelay callback = new NativeAdRelay();
        // The priority argument is overwritten by config.priority, which selects the network. The
        // values 1, 2, 3, 8, 10, 14 and 15 each map to one loader; any other value yields no
        // loader, and null is returned.
        priority = config.priority;
        if (priority != 1) {
            if (priority != 2) {
                if (priority != 8) {
                    if (priority != 10) {
                        if (priority != 14) {
                            if (priority != 15) {
                                if (priority == 3) {
                                    adBase = new NativeFeedAd(this.activity, config, this.loadCallback, callback);
                                }
                            } else {
                                adBase = new HuaweiNativeAdLoader(this.activity, config, this.loadCallback, callback);
                            }
                        } else {
                            adBase = new FeedAdAdapter(this.activity, config, this.loadCallback, callback);
                        }
                    } else {
                        adBase = new KuaishouNativeAd(this.activity, config, this.loadCallback, callback);
                    }
                } else {
                    adBase = new BaiduNativeAdLoader(this.activity, config, this.loadCallback, callback);
                }
            } else {
                adBase = new GdtNativeAdLoader(this.activity, config, this.loadCallback, callback);
            }
        } else {
            adBase = new OwnNativeAdLoader(this.activity, config, this.loadCallback, callback);
        }
        if (adBase != null) {
            adBase.setTimeout(-2003002);
            // The relay needs the loader and its config before any callback arrives, since every
            // event it sends uses them.
            callback.adImpl = adBase;
            callback.request = adBase.getConfig();
        } else {
            adBase = null;
        }
        return adBase;
    }

    @Override
    public void onResult(List results) {
        if (this.listener != null) {
            ((NativeAdListener) this.listener).onNativeAdLoad(results);
        }
    }

    public class NativeAdRelay implements NativeSlotListener {
        public NativeAdSlotLoader adImpl;
        public AdConfig request;

        public NativeAdRelay() {
        }

        @Override
        public void onNativeAdLoad(List<NativeAd> results) {
            // Sends a tracking event with the config before passing the results to the waterfall.
            AdSdkHelper.sendEvent(activity, 1, request);
            onSlotSuccess(adImpl, results);
        }

        @Override
        public void onError(int slotType, int errorCode, String errorMessage) {
            // The failure event carries the error code as text, along with the message.
            AdSdkHelper.sendFailEvent(activity, 7000, request, String.valueOf(errorCode), errorMessage);
            onSlotError(adImpl, slotType, errorCode, errorMessage);
        }

        @Override
        public void onNativeAdClicked(NativeAd ad, View view) {
            // Events from a loader for which isSlotReady fails are ignored.
            if (isSlotReady(this.adImpl)) {
                // When this config flag is set, the click is still tracked and the ad's fields are
                // attached, but the listener is not told.
                boolean isADN = AdSdkHelper.isFlagEnabled(this.request);
                AdSdkHelper.reportCallback(loadCallback, this.request);
                AdConfig request = this.request;
                // Any failure while copying ad fields is ignored, so the click event is still
                // sent.
                if (!(request == null || ad == null)) {
                    try {
                        request.putExtra(3000, StringConstants.NATIVE_TITLE, ad.getTitle());
                        this.request.putExtra(3000, StringConstants.NATIVE_DESC, ad.getDesc());
                        this.request.putExtra(3000, StringConstants.NATIVE_IMAGE_URL, ad.getImageUrl());
                        this.request.putExtra(3000, StringConstants.NATIVE_ICON_URL, ad.getIconUrl());
                    } catch (Throwable th) {
                    }
                }
                AdSdkHelper.sendEvent(NativeAdWaterfall.this.activity, 3000, this.request);
                if (!isADN && NativeAdWaterfall.this.listener != null) {
                    ((NativeAdListener) NativeAdWaterfall.this.listener).onAdClicked(ad, view);
                }
            }
        }

        @Override
        public void onNativeAdShown(NativeAd ad) {
            if (isSlotReady(this.adImpl)) {
                AdSdkHelper.sendEvent(activity, 2000, this.request);
                if (listener != null) {
                    ((NativeAdListener) listener).onAdShow(ad);
                }
                // The registered container is reported only for AdViewProvider instances, and any
                // failure there is ignored.
                try {
                    if (ad instanceof AdViewProvider) {
                        AdSdkHelper.reportEvent(activity, this.request, ((AdViewProvider) ad).getContainerView(), Integer.valueOf(3));
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
