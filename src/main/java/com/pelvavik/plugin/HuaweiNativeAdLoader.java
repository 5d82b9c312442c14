/*
 * Requests native ads from the Huawei ads SDK for a single slot and hands them to the
 * NativeSlotListener as a list. load starts the SDK and a NativeAdLoader. NativeLoadListener picks
 * out the list keyed by the slot id and wraps each entry. Each HuaweiNativeAd reads its text,
 * images and app info straight from its INativeAd. registerViewForInteraction puts the caller's
 * container inside a PPSNativeView, so that clicks arrive at onClick and destroy can unregister
 * that view.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads for the slot id config.adDesc and wraps each one as a HuaweiNativeAd. Every error
 * it reports uses type 15.
 */
public class HuaweiNativeAdLoader extends NativeAdSlotLoader {
    /**
     * Kept in a field so the loader outlives the load call while its listener waits.
     */
    public NativeAdLoader adLoader;


    public HuaweiNativeAdLoader(Activity activity, AdConfig config, TouchRecorder marker, NativeSlotListener callback) {
        super(activity, config, marker, callback);
    }

    public static CommonListener getListener(HuaweiNativeAdLoader ad) {
        return ad.listener;
    }

    public static AdConfig getAdConfig(HuaweiNativeAdLoader ad) {
        return ad.config;
    }

    public static AdConfig getSlotConfig(HuaweiNativeAdLoader ad) {
        return ad.config;
    }

    public static TouchRecorder getDispatcher(HuaweiNativeAdLoader ad) {
        return ad.listenerHolder;
    }

    public static CommonListener getErrorListener(HuaweiNativeAdLoader ad) {
        return ad.listener;
    }

    public static AdConfig getLoadConfig(HuaweiNativeAdLoader ad) {
        return ad.config;
    }

    public static CommonListener getLoadListener(HuaweiNativeAdLoader ad) {
        return ad.listener;
    }

    public static List filterImageUrls(HuaweiNativeAdLoader ad, int index, List list) {
        return ad.replaceFirstUrl(index, list);
    }

    @Override
    public void load() {
        String appName = config.appName;
        AdSdkInitializer.initHuawei(activity);

        // Only the slot id is requested, which is why onAdsLoaded looks up that same key.
        adLoader = new NativeAdLoader(activity, new String[]{config.adDesc});
        adLoader.setListener(new NativeLoadListener());
        adLoader.loadAds(4, false);
    }

    @Override
    public int getType() {
        return 15;
    }

    public class NativeLoadListener implements com.huawei.openalliance.ad.inter.listeners.NativeAdListener {
        @Override
        public void onAdFailed(int errorCode) {

            if (getLoadListener(HuaweiNativeAdLoader.this) != null) {
                // The SDK gives only a code, so the message is empty.
                listener.onError(15, errorCode, "");
            }
        }

        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> map) {
            // There are two empty cases with distinct codes: the whole map is empty, or it has no
            // non-empty list for this slot id.
            if (map == null || map.size() == 0) {
                if (getListener(HuaweiNativeAdLoader.this) != null) {
                    listener.onError(15, -1_003_008_001, "ads is empty");
                }
                return;
            }

            // A map that holds only other keys gives null here and falls to the second empty
            // check.
            List<INativeAd> adList = map.get(getLoadConfig(HuaweiNativeAdLoader.this).adDesc);

            if (adList == null || adList.size() == 0) {
                // Requires listener to be a NativeSlotListener; the casts here and below depend on
                // it.
                if (listener != null) {
                    ((NativeSlotListener) listener).onError(15, -1_003_008_002, "ads is empty");
                }
                return;
            }
            List<NativeAd> nativeList = new ArrayList<>();
            // index is each ad's position in the returned list. replaceFirstUrl and pickUrl later use it
            // to choose that ad's URLs.
            int index = 0;
            for (INativeAd nativeAd : adList) {
                nativeList.add(new HuaweiNativeAd(index,  nativeAd));
                index++;
            }
            ((NativeSlotListener) listener).onNativeAdLoad(nativeList);
        }
    }

    public class HuaweiNativeAd extends NativeAdBase implements NativeAd, PPSNativeView.OnNativeAdClickListener {
        public final int index;
        public final INativeAd nativeAd;
        /**
         * Null until registerViewForInteraction runs, so destroy does nothing before then.
         */
        public PPSNativeView adView;

        public HuaweiNativeAd(int index, INativeAd nativeAd) {
            this.index = index;
            this.nativeAd = nativeAd;
        }

        @Override
        public void resume() {

        }

        @Override
        public void destroy() {
            if (adView != null) {
                adView.unregister();
            }
        }

        @Override
        public Bitmap getAdLogo() {
            return AdSdkHelper.getPlaceholderBitmap(getAdConfig(HuaweiNativeAdLoader.this));
        }

        @Override
        public String getDesc() {
            return nativeAd.getDescription();
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getImageUrl() {
            // Returns an empty string when there are no images. Otherwise the first URL after
            // filtering is passed through pickUrl.
            List<String> list = getImageUrls();
            if (list == null || list.isEmpty()) {
                return "";
            }
            return pickUrl(this.index, list.get(0));
        }

        @Override
        public List<String> getImageUrls() {
            // URLs keep the SDK's order. Missing image infos give an empty list before filtering.
            List<String> list = new ArrayList<>();
            if (nativeAd != null && nativeAd.getImageInfos() != null) {
                for (ImageInfo img : nativeAd.getImageInfos()) {
                    list.add(img.getUrl());
                }
            }
            return filterImageUrls(HuaweiNativeAdLoader.this, this.index, list);
        }

        @Override
        public int getCreativeType() {
            // Video ads always give 4. Any other creative type is combined with 0xf000000 and then
            // normalized; for example, type 3 becomes 0xf000003 before normalizeAdType.
            if (nativeAd.isVideoAd()) {
                return 4;
            }
            int result = nativeAd.getCreativeType() | 0xf000000;
            result = AdSdkHelper.normalizeAdType(result);
            return result;
        }

        @Override
        public int getInteractionType() {
            // Gives 0 when nativeAd is null. It gives 2 when the app info has a package name, a
            // download URL and a positive file size, and 1 otherwise; for example, a file size of
            // 0 gives 1.
            int interactionType = 0;

            if (nativeAd != null) {
                AppInfo appInfo = nativeAd.getAppInfo();
                boolean valid = appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName()) && !TextUtils.isEmpty(appInfo.getDownloadUrl()) && appInfo.getFileSize() > 0;
                interactionType = valid ? 2 : 1;
            }
            return interactionType;
        }

        @Override
        public String getIconUrl() {
            // Never returns null: a missing icon or an empty URL gives an empty string.
            return nativeAd.getIcon() == null ? "" : TextUtils.isEmpty(nativeAd.getIcon().getUrl()) ? "" : nativeAd.getIcon().getUrl();
        }

        @Override
        public int getWidth() {
            // Width and height are always reported as 0.
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public UnionType getUnionType() {
            AdConfig config = getSlotConfig(HuaweiNativeAdLoader.this);
            HuaweiNativeAdLoader.this.getType();
            // The union type is derived from the slot config alone.
            return AdSdkHelper.toUnionType(config);
        }

        @Override
        public void registerViewForInteraction(ViewGroup interceptor, View target) {
            // The wrapped container must already have a parent, or the registration throws below.
            ViewGroup mInterceptContainer = AdSdkHelper.wrapWithInterceptor(HuaweiNativeAdLoader.getDispatcher(HuaweiNativeAdLoader.this), interceptor);
            int childIndex;
            ViewGroup parent = (ViewGroup)mInterceptContainer.getParent();

            if (parent == null) {
                throw new InvalidParameterException("container has no parent");
            }
            // If the container already sits in a PPSNativeView, that view is reused, so
            // registering again adds no extra nesting.
            if (parent instanceof PPSNativeView) {
                adView = (PPSNativeView) parent;
            }
            else {
                // Finds the container's position among its siblings. It stays -1 if not found, and
                // addView with -1 appends at the end.
                childIndex = -1;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (parent.getChildAt(i) == mInterceptContainer) {
                        childIndex = i;
                        break;
                    }
                }

                // The layout params are saved before removal, so the new PPSNativeView takes the
                // container's slot with the same params. The container fills that view through the
                // MATCH_PARENT (-1, -1) params.
                ViewGroup.LayoutParams params = mInterceptContainer.getLayoutParams();
                parent.removeView(mInterceptContainer);
                adView = new PPSNativeView(mInterceptContainer.getContext());
                adView.addView(mInterceptContainer, new ViewGroup.LayoutParams(-1, -1));

                parent.addView(adView, childIndex, params);
            }

            if (adView != null && nativeAd != null) {
                // The click listener is set before register binds the ad to the view.
                adView.setOnNativeAdClickListener(this);
                adView.register(nativeAd);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded as onNativeAdClicked with the clicked view.
            if (getErrorListener(HuaweiNativeAdLoader.this) != null) {
                listener.onNativeAdClicked(HuaweiNativeAd.this, v);
            }
        }
    }
}
