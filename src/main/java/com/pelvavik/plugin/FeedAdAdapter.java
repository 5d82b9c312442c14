/*
 * Loads JadNative ads for the placement config.adDesc at config's width and height.
 * JadLoadListener turns each result into a JadNativeAdImpl or an error to the NativeSlotListener.
 * Each wrapper reads text and images from its JadNativeAd, takes size, logo and union type from
 * config, and forwards exposure and click events from the SDK to the same listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.nativead.JadNative;
import com.jd.ad.sdk.imp.nativead.JadNativeAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads JD native ads for the placement id config.adDesc and wraps each one as a NativeAd. Every
 * error it reports uses type 14.
 */
public class FeedAdAdapter extends NativeAdSlotLoader {
    public JadNative jadNative;

    public FeedAdAdapter(Activity activity, AdConfig config, TouchRecorder marker, NativeSlotListener listener) {
        super(activity, config, marker, listener);
    }

    @Override
    public void load() {
        // The JD SDK is initialized before the placement and loader are built.
        AdSdkInitializer.initJd(activity, config.appName);
        JadPlacementParams params = new JadPlacementParams.Builder().setPlacementId(config.adDesc)
                .setSize(config.width, config.height).setSupportDeepLink(true).build();
        // The JadNative object is kept in a field, and its load result arrives through
        // JadLoadListener.
        jadNative = new JadNative(activity, params, new JadLoadListener());
        jadNative.loadAd();
    }

    @Override
    public int getType() {
        return 14;
    }

    public class JadLoadListener implements JadNative.LoadListener {
        @Override
        public void onLoadSuccess(List<JadNativeAd> list) {
            // A null or empty list is reported as an error with code -1003006001, and
            // onNativeAdLoad is not called.
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    listener.onError(14, -1003006001, "ads is empty");
                }
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            // The index passed to each wrapper is its position in this batch.
            for (int i = 0; i < list.size(); i++) {
                ads.add(new JadNativeAdImpl(i, list.get(i)));
            }
            if (listener != null) {
                listener.onNativeAdLoad(ads);
            }
        }

        @Override
        public void onLoadFailure(int code, String message) {
            if (listener != null) {
                listener.onError(14, code, message);
            }
        }
    }

    public class JadNativeAdImpl extends NativeAdBase implements NativeAd, JadNativeAd.InteractionListener {
        public final int index;
        public final JadNativeAd jadAd;

        public JadNativeAdImpl(int index, JadNativeAd jadAd) {
            this.index = index;
            this.jadAd = jadAd;
        }

        @Override
        public String getTitle() {
            return jadAd.getTitle();
        }

        @Override
        public String getDesc() {
            return jadAd.getDescription();
        }

        @Override
        public String getIconUrl() {
            return jadAd.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            List<String> urls = getImageUrls();
            // The first URL comes from the list after replaceFirstUrl has processed it, and an
            // empty list yields null.
            return urls == null || urls.isEmpty() ? null : urls.get(0);
        }

        @Override
        public List<String> getImageUrls() {
            // replaceFirstUrl receives this ad's batch position along with the SDK's URL list.
            return replaceFirstUrl(index, jadAd.getImageUrls());
        }

        @Override
        public Bitmap getAdLogo() {
            // The logo comes from AdSdkHelper for this config, not from the JD ad.
            return AdSdkHelper.getPlaceholderBitmap(config);
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        /**
         * The JD native ads are image ads that open a landing page.
         */
        @Override
        public int getCreativeType() {
            return 2;
        }

        @Override
        public int getInteractionType() {
            return 1;
        }

        @Override
        public int getWidth() {
            // The width and height are the sizes requested in config, not ones the ad reports.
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

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView) {
            // The container is wrapped with an interceptor from listenerHolder. The wrapped group
            // is then given both to the base class and to the SDK, so both see the same view. Only
            // clickView is registered with the SDK as clickable, and this object receives its
            // callbacks.
            ViewGroup group = AdSdkHelper.wrapWithInterceptor(listenerHolder, container);
            super.registerViewForInteraction(group, clickView);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            jadAd.registerNativeView(group, clickViews, this);
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void onExposure() {
            if (listener != null) {
                listener.onNativeAdShown(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onNativeAdClicked(this, view);
            }
        }
    }
}
