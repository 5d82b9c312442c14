/*
 * Loads native ads through NativeAdRequest and passes them to a NativeSlotListener as NativeAd
 * wrappers under type 1. load initializes the SDK helper and starts the request with
 * NativeAdLoadListener as its callback. On success each NativeAdItem is wrapped with its list
 * position, the pairs go into nativeAdMap, and the wrapper list is delivered. Show and click
 * callbacks look up the wrapper for a raw item in nativeAdMap. Each wrapper forwards content
 * getters to its item and binds views through NativeAdRequest.NativeAdBinder, while its video,
 * download and status methods do nothing or return fixed values.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.model.VideoOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnNativeAdLoader extends NativeAdSlotLoader {

    public OwnNativeAdLoader(Activity activity, AdConfig config, TouchRecorder callback, NativeSlotListener listener) {
        super(activity, config, callback, listener);
    }

    /**
     * The same as the other constructor, with no TouchRecorder.
     */
    public OwnNativeAdLoader(Activity activity, AdConfig config, NativeSlotListener listener) {
        super(activity, config, null, listener);
    }

    /**
     * Links each loaded item to its wrapper so that onAdShown and onAdClicked can report the matching
     * wrapper. It stays null until the first non-empty load, and each non-empty load replaces its
     * contents.
     */
    public Map<NativeAdItem, NativeAd> nativeAdMap;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void load() {
        final Activity activity = this.activity;
        final OwnAdListener loadListener = new NativeAdLoadListener();

        // 联盟初始化
        AdSdkHelper.initSdk(activity.getApplicationContext());
        // 发起请求
        new NativeAdRequest(activity, config, downloadListener, loadListener).load();
    }

    public class NativeAdLoadListener implements OwnAdListener {
        @Override
        public void onNativeAdLoad(List<NativeAdItem> list) {
            // A null or empty result reports code -1003001001 and returns before the map is
            // touched, so the previous batch's mapping stays.
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    ((CommonListener)listener).onError(1, -1003001001, "ads is empty");
                }
                return;
            }
            // The map is created on first use and cleared on later loads, so items from an earlier
            // batch no longer resolve to wrappers.
            if (nativeAdMap == null) {
                nativeAdMap = new HashMap<NativeAdItem, NativeAd>();
            } else {
                nativeAdMap.clear();
            }
            // Zero-based position in list order. Each wrapper later passes it to pickUrl and
            // replaceFirstUrl.
            int index = 0;
            List<NativeAd> nativeAds = new ArrayList<NativeAd>();
            for (NativeAdItem item : list) {      // for广告个数
                NativeAd ad = new NativeAdWrapper(index++, item);
                nativeAds.add(ad);
                // Items are HashMap keys, so if the same item occurs twice the later wrapper
                // replaces the earlier one in the map.
                nativeAdMap.put(item, ad);
            }
            if (listener != null) {
                ((NativeSlotListener)listener).onNativeAdLoad(nativeAds);
            }
        }

        @Override
        public void onAdShown(NativeAdItem ad) {
            if (listener != null) {
                // An item that is not in the latest batch resolves to a null wrapper.
                listener.onNativeAdShown(nativeAdMap.get(ad));
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (listener != null) {
                ((CommonListener)listener).onError(1, code, msg);
            }
        }

        @Override
        public void onAdClicked(NativeAdItem ad, View view) {
            if (listener != null) {
                listener.onNativeAdClicked(nativeAdMap.get(ad), view);
            }
        }
    }

    public class NativeAdWrapper implements AdViewProvider {

        public final NativeAdItem nativeAd;
        public final int index;
        public WeakReference<ViewGroup> viewRef;

        public NativeAdWrapper(int index, NativeAdItem nativeAd) {
            this.nativeAd = nativeAd;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getDesc() {
            return nativeAd.getDesc();
        }

        @Override
        public int getCreativeType() {
            // Sets bit 0x1000000 on the item's creative type before AdSdkHelper normalizes it.
            return AdSdkHelper.normalizeAdType(nativeAd.getCreativeType() | 0x1000000);
        }

        @Override
        public View getContainerView() {
            // Returns null when no view has been registered or the registered view has been
            // garbage collected.
            WeakReference<ViewGroup> ref = viewRef;
            ViewGroup viewGroup = null;
            if (ref != null) {
                try {
                    viewGroup = ref.get() != null ? ref.get() : null;
                } catch (Exception ex) {
                }
            }
            return viewGroup;
        }

        @Override
        public void resume() {

        }

        @Override
        public void destroy() {

        }

        @Override
        public NativeAd.UnionType getUnionType() {
            AdConfig slot = config;
            getType();
            return AdSdkHelper.toUnionType(slot);
        }

        @Override
        public String getHtmlSnippet() {
            return nativeAd.getHtmlSnippet();
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickableView) {
            // The container is wrapped by AdSdkHelper with the loader's listenerHolder, and the
            // wrapped group, not the container, is both remembered and bound.
            final ViewGroup group = AdSdkHelper.wrapWithInterceptor(listenerHolder, container);
            WeakReference<ViewGroup> ref = viewRef;
            try {
                // A new reference is stored only when none is held or the held view is gone.
                // Otherwise the held reference stays.
                viewRef = ref == null || ref.get() == null ? new WeakReference<ViewGroup>(group) : ref;
            } catch (Exception ex) {
                viewRef = null;
            }
            final List<View> clickViews = new ArrayList<View>();
            try {
                // For a WebView, its parent ViewGroup is also registered as clickable and is
                // placed ahead of the WebView in the list.
                if (clickableView instanceof WebView) {
                    ViewParent parent = clickableView.getParent();
                    ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (parentGroup != null) {
                        clickViews.add(parentGroup);
                    }
                }
            } catch (Exception ex) {
            }
            // The binding below requires the item to be a NativeAdRequest.NativeAdBinder.
            clickViews.add(clickableView);
            ((NativeAdRequest.NativeAdBinder) nativeAd).bind(group, clickViews);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickableView, FrameLayout.LayoutParams iconLP) {
            // The icon layout parameters are ignored.
            registerViewForInteraction(container, clickableView);
        }

        @Override
        public void setNativeVideoListener(NativeVideoListener videoListener) {

        }

        @Override
        public int getHeight() {
            return nativeAd.getHeight();
        }

        @Override
        public int getInteractionType() {
            // A null item gives interaction type 0.
            return nativeAd != null ? nativeAd.getInteractionType() : 0;
        }

        @Override
        public void setNativeStatusChangeListener(NativeStatusChangeListener l) {

        }

        @Override
        public int getDownloadStatus() {
            // The download status is always reported as -1.
            return -1;
        }

        @Override
        public String getVideoUrl() {
            return nativeAd.getVideoUrl();
        }

        @Override
        public void setVideoOption(VideoOption videoOption) {

        }

        @Override
        public void startVideo() {

        }

        @Override
        public void pauseVideo() {

        }

        @Override
        public void stopVideo() {

        }

        @Override
        public void resumeVideo() {

        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public int getWidth() {
            return nativeAd.getWidth();
        }

        @Override
        public void resumeAppDownload() {

        }

        @Override
        public void pauseAppDownload() {

        }

        @Override
        public Bitmap getAdLogo() {
            // The logo is a placeholder bitmap that AdSdkHelper builds from the slot config.
            return AdSdkHelper.getPlaceholderBitmap(config);
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return nativeAd.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return pickUrl(index, nativeAd.getImageUrl());
        }

        @Override
        public List<String> getImageUrls() {
            return replaceFirstUrl(index, nativeAd.getImageUrls());
        }

        @Override
        public View getVideoView() {
            return null;
        }
    }

}
