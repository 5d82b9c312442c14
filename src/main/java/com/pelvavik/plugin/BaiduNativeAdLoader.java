/*
 * Each load initialises the Baidu SDK, builds a fresh BaiduNativeManager for config.adDesc with
 * default request parameters, and asks for feed ads through BaiduLoadListener. That listener turns
 * the response list into BaiduNativeAd objects, each keeping its list position, and hands them to
 * the slot listener. Each BaiduNativeAd reads its texts and URLs from its NativeResponse, takes
 * width and height from config, and registers itself as the SDK's interaction listener, so
 * exposure, status and click events flow back to the slot listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Baidu feed ads for the ad place id config.adDesc and wraps each response as a NativeAd.
 * Every error it reports uses type 8.
 */
public class BaiduNativeAdLoader extends NativeAdSlotLoader {

    public BaiduNativeAdLoader(Activity activity, AdConfig config, TouchRecorder marker, NativeSlotListener listener) {
        super(activity, config, marker, listener);
    }

    @Override
    public void load() {
        // The SDK is initialised on every load before the manager is built, so a first load never
        // reaches an uninitialised SDK.
        AdSdkInitializer.initBaidu(activity, config.appName);
        BaiduNativeManager nativeManager = new BaiduNativeManager(activity, config.adDesc);
        nativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduLoadListener());
    }

    @Override
    public int getType() {
        return 8;
    }

    public class BaiduLoadListener implements BaiduNativeManager.FeedAdListener {
        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // A null or empty list is reported as an error with the fixed code -1003003001, and no
            // ads are delivered.
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    listener.onError(8, -1003003001, "ads is empty");
                }
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            // Each response keeps its list position as index; getImageUrl and getImageUrls pass it
            // to the base-class URL helpers. For two responses the ads get indices 0 and 1.
            for (int i = 0; i < list.size(); i++) {
                ads.add(new BaiduNativeAd(i, list.get(i)));
            }
            if (listener != null) {
                listener.onNativeAdLoad(ads);
            }
        }

        /**
         * Load failures and no-fill both reach the slot listener as type 8 with the SDK's own code
         * and message.
         */
        @Override
        public void onNativeFail(int code, String message) {
            if (listener != null) {
                listener.onError(8, code, message);
            }
        }

        @Override
        public void onNoAd(int code, String message) {
            if (listener != null) {
                listener.onError(8, code, message);
            }
        }

        /**
         * Video download and landing-page events are accepted and ignored.
         */
        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onLpClosed() {
        }
    }

    public class BaiduNativeAd extends NativeAdBase implements NativeAd, NativeResponse.AdInteractionListener {
        public final int index;
        public final NativeResponse response;

        public BaiduNativeAd(int index, NativeResponse response) {
            this.index = index;
            this.response = response;
        }

        @Override
        public String getTitle() {
            return response.getTitle();
        }

        @Override
        public String getDesc() {
            return response.getDesc();
        }

        @Override
        public String getIconUrl() {
            return response.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return pickUrl(index, response.getImageUrl());
        }

        @Override
        public List<String> getImageUrls() {
            // The response gives one image URL, so the list holds that single entry before
            // replaceFirstUrl may swap it by index.
            List<String> urls = new ArrayList<>();
            urls.add(response.getImageUrl());
            return replaceFirstUrl(index, urls);
        }

        @Override
        public Bitmap getAdLogo() {
            return AdSdkHelper.getPlaceholderBitmap(config);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public int getCreativeType() {
            // The bit 0x8000000 is set on the SDK's material type before
            // AdSdkHelper.normalizeAdType maps the combined value.
            return AdSdkHelper.normalizeAdType(0x8000000 | response.getMaterialType());
        }

        @Override
        public int getInteractionType() {
            // Ads that need an app download report 2, all others 1.
            return response.isNeedDownloadApp() ? 2 : 1;
        }

        @Override
        public int getWidth() {
            return config.width;
        }

        @Override
        public int getHeight() {
            return config.height;
        }

        @Override
        public UnionType getUnionType() {
            return AdSdkHelper.toUnionType(config);
        }

        /**
         * The container is first wrapped by AdSdkHelper and the wrapper goes to the base class;
         * the click view is then registered with the SDK with this object as listener, so the
         * exposure, status and click callbacks below are called.
         */
        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView) {
            ViewGroup group = AdSdkHelper.wrapWithInterceptor(listenerHolder, container);
            super.registerViewForInteraction(group, clickView);
            response.registerViewForInteraction(clickView, this);
        }

        /**
         * resume and destroy are no-ops for this ad.
         */
        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }

        /**
         * An SDK exposure is what the slot listener sees as the ad being shown; a failed exposure
         * is ignored.
         */
        @Override
        public void onADExposed() {
            if (listener != null) {
                listener.onNativeAdShown(this);
            }
        }

        @Override
        public void onADExposureFailed(int errorCode) {
        }

        @Override
        public void onADStatusChanged() {
            notifyStatusChanged();
        }

        /**
         * The click is reported with the container view kept by the base class.
         */
        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onNativeAdClicked(this, getContainerView());
            }
        }

        @Override
        public void onAdUnionClick() {
        }
    }
}
