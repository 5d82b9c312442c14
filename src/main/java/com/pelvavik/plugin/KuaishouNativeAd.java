/*
 * Loads native ads for one slot from the Kuaishou SDK (KsAdSDK) and adapts each result to the
 * library's NativeAd interface. load initialises the SDK and sends a scene request.
 * NativeAdLoadListener wraps each returned ad in a KsNativeAdImpl and passes the list, or an
 * error, to the slot listener, tagging errors with type code 10. Each KsNativeAdImpl forwards
 * clicks and impressions to the same listener, turns SDK download callbacks into base-class status
 * codes and progress, and wraps video callbacks in VideoListenerAdapter. Static accessors at the
 * end let the inner classes read the outer instance's fields through a passed reference.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class KuaishouNativeAd extends NativeAdSlotLoader {

    public KuaishouNativeAd(Activity activity, AdConfig config,
            TouchRecorder callback, NativeSlotListener listener) {
        super(activity, config, callback, listener);
    }

    @Override
    public void load() {
        // Initialisation uses the application context, with config.landingUrl passed as the app id
        // argument.
        final Context context = activity.getApplicationContext();
        final String appName = config.appName;
        final String appId = config.landingUrl;
        AdSdkInitializer.initKuaishou(context, appName, appId);

        // 快手广告位ID
        long posId = 0;
        // The position id comes from adDesc; if parsing fails it stays 0 and the request is still
        // sent.
        try {
            posId = Long.parseLong(config.adDesc);
        } catch (Exception e) {}

        final int sdkType = config.sdkType;
        // 单次最多请求5条
        int reqCount = (sdkType > 5 ? 5 : sdkType);
        if (reqCount == 0) reqCount = 1;

        final KsScene scene = new KsScene.Builder(posId).adNum(reqCount).build();
        final KsLoadManager adManager = KsAdSDK.getLoadManager();
        // The results come back through NativeAdLoadListener.
        adManager.loadNativeAd(scene, new NativeAdLoadListener());
    }

    @Override
    public int getType() {
        return 10;
    }

    public class NativeAdLoadListener implements KsLoadManager.NativeAdListener {
        public NativeAdLoadListener() {

        }

        @Override
        public void onError(int code, String msg) {
            // The SDK's code and message are forwarded unchanged, only when a listener is set.
            if(KuaishouNativeAd.getErrorListener(KuaishouNativeAd.this) != null) {
                ((CommonListener) listener).onError(10, code, msg);
            }
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ksAdList) {
            // A null or empty result is reported as SDK_NO_AD_MATCH instead of an empty load.
            if (ksAdList != null && ksAdList.size() > 0) {
                final List<NativeAd> ads = new ArrayList<>();
                for (int i = 0; i < ksAdList.size(); i++) {
                    final KsNativeAd ksAd = ksAdList.get(i);
                    // Null entries are skipped but i stays the SDK list position, so a batch [a,
                    // null, b] yields impls with indexes 0 and 2.
                    final KsNativeAdImpl ad = (ksAd == null ? null : new KsNativeAdImpl(i, ksAd));
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                // Reached for any non-empty SDK list, so an empty ads list is delivered if every
                // entry was null.
                if(KuaishouNativeAd.getLoadListener(KuaishouNativeAd.this) != null) {
                    ((NativeSlotListener) listener).onNativeAdLoad(ads);
                }
            } else {   
                if(KuaishouNativeAd.getNoAdListener(KuaishouNativeAd.this) != null) {
                    final ErrorCode error = ErrorCode.SDK_NO_AD_MATCH;
                    ((NativeSlotListener) listener).onError(10, error.code, error.message);
                }
            }
        }

    }


    public class KsNativeAdImpl extends NativeAdBase
            implements NativeAd, KsNativeAd.AdInteractionListener, KsAppDownloadListener {

        public final KsNativeAd ksAd;

        /**
         * The ad's position in its loaded batch, passed to pickUrl and replaceFirstUrl to choose
         * or replace image URLs.
         */
        public final int index;

        public KsNativeAdImpl(int index, KsNativeAd ksAd) {
            this.index = index;
            this.ksAd = ksAd;

        }

        @Override
        public int getCreativeType() {
            final int type = ksAd.getMaterialType();
            // 0xa000000 is 10 shifted left 24 bits, putting this class's type code above the
            // material type; material type 2 becomes 0xa000002 before normalising.
            return AdSdkHelper.normalizeAdType(0xa000000 | type);
        }

        @Override
        public String getTitle() {
            return ksAd.getAdDescription();
        }

        @Override
        public String getDesc() {
            return ksAd.getActionDescription();
        }

        @Override
        public int getInteractionType() {
            if (ksAd != null) {
                int type = ksAd.getInteractionType();
                // Swaps the SDK's codes 1 and 2; any other value, or a null ksAd, gives 0.
                if (type == 1) return 2;
                else if (type == 2) return 1;
            }
            return 0;
        }

        @Override
        public String getIconUrl() {
            return ksAd.getAppIconUrl();
        }

        @Override
        public String getImageUrl() {
            String url = null;
            try {
                final int type = ksAd.getMaterialType();
                // Material type 1 uses the video cover. Other types take the first entry of
                // getImageUrls, which has already passed through replaceFirstUrl; an empty list
                // gives null before pickUrl runs.
                if(type == 1) {
                    url = ksAd.getVideoCoverImage().getImageUrl();
                } else {
                    final List<String> urls = getImageUrls();
                    url = (urls == null || urls.size()<=0 ? null : urls.get(0));
                }
            } catch(Exception e){}
            return KuaishouNativeAd.resolveImageUrl(KuaishouNativeAd.this, index, url);
        }

        @Override
        public List<String> getImageUrls() {
            final List<String> urls = new ArrayList<>();
            try {
                final int type = ksAd.getMaterialType();
                if(type == 1) {
                    // Type 1 yields only the cover URL; other types keep only non-null images that
                    // report themselves valid. An exception keeps whatever was added so far.
                    urls.add(ksAd.getVideoCoverImage().getImageUrl());
                } else {
                    final List<KsImage> list = ksAd.getImageList();
                    if (list != null && list.size() > 0) {
                        for (KsImage ksImage : list) {
                            if (ksImage != null && ksImage.isValid()) {
                                urls.add(ksImage.getImageUrl());
                            }
                        }
                    }
                }
            } catch(Exception e){}
            return KuaishouNativeAd.filterAdList(KuaishouNativeAd.this, index, urls);
        }


        @Override
        public UnionType getUnionType() {
            final AdConfig slot = KuaishouNativeAd.getSlotConfig(KuaishouNativeAd.this);
            KuaishouNativeAd.this.getType();
            // The union type is derived from the slot config.
            return AdSdkHelper.toUnionType(slot);
        }

        @Override
        public Bitmap getAdLogo() {
            final AdConfig slot = KuaishouNativeAd.getAdConfig(KuaishouNativeAd.this);
            ksAd.getSdkLogo();
            // The returned logo is the placeholder bitmap built from the slot config.
            return AdSdkHelper.getPlaceholderBitmap(slot);
        }

        @Override
        public View getVideoView() {
            boolean sound = true;
            try {
                if(videoOption != null) {
                    // Sound defaults to on and is turned off only when the video options ask for
                    // muted autoplay; a throw keeps the default.
                    sound = !videoOption.isAutoPlayMuted();
                }
            } catch(Throwable e) {}
            final boolean b = Boolean.valueOf(sound);
            final KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
            .videoSoundEnable(b).dataFlowAutoStart(false).build();// 播放过程中，切换到4G或无网络状态是否继续自动播放
            // The video view is created with the slot's activity, not the application context.
            final Activity ac = KuaishouNativeAd.getActivity(KuaishouNativeAd.this);
            return ksAd.getVideoView(ac, videoPlayConfig); 
        }

        @Override
        public void registerViewForInteraction(ViewGroup vg, View view, FrameLayout.LayoutParams params) {
            final TouchRecorder listener = KuaishouNativeAd.getAdSlot(KuaishouNativeAd.this);
            // Wrapping first lets the touch recorder see events, and both the base class and the
            // SDK register against the wrapper.
            final ViewGroup container = AdSdkHelper.wrapWithInterceptor(listener, vg);
            super.registerViewForInteraction(container, view);

            final List<View> clickViews = new ArrayList<>();
            clickViews.add(view);
            // Only the given view is clickable, and this object is the interaction listener, so
            // onAdClicked and onAdShow arrive here.
            ksAd.registerViewForInteraction(container, clickViews, this);
            
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public void resume() {
        }
        @Override
        public void registerViewForInteraction(ViewGroup container, View view) {
            // The overload without layout params delegates with null.
            this.registerViewForInteraction(container, view, null);
        }

        @Override
        public void setNativeStatusChangeListener(NativeStatusChangeListener statusListener) {
            // Stores the listener in the base class before the SDK can report downloads, so every
            // download callback below updates state that listener observes.
            super.statusListener = statusListener;
            if(ksAd != null) {
                ksAd.setDownloadListener(this);
            }
        }
        
        /**
         * 广告点击回调
         */
        public void onAdClicked(View view, KsNativeAd nativeAd) {
            // Passes this impl, not the raw SDK ad, to the slot listener.
            if(KuaishouNativeAd.getClickListener(KuaishouNativeAd.this) != null) {
                KuaishouNativeAd.this.listener.onNativeAdClicked(this, view);
            }
        }

        /**
         * 广告展现回调
         */
        public void onAdShow(KsNativeAd nativeAd) {
            if(KuaishouNativeAd.getShowListener(KuaishouNativeAd.this) != null) {
                // Passes this impl to the slot listener as the shown ad.
                KuaishouNativeAd.this.listener.onNativeAdShown(this);
            }
        }

        public void setNativeVideoListener(final NativeVideoListener videoListener) {
         // set listener call back for video
            ksAd.setVideoPlayListener(new VideoListenerAdapter(videoListener));
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        /**
         * Download callbacks map to base-class codes: idle 0, installed 1, started or progress 4,
         * finished 8 with progress 100, and failed 16 with progress 0.
         */
        @Override
        public void onInstalled() {
            super.setDownloadStatus(1);
        }

        @Override
        public void onDownloadStarted() {
            super.setDownloadStatus(4);
        }

        @Override
        public void onDownloadFinished() {
            super.setProgress(100);
            super.setDownloadStatus(8);
        }

        @Override
        public boolean handleDownloadDialog(DialogInterface.OnClickListener listener) {
            return false;
        }

        @Override
        public void onIdle() {
            super.setDownloadStatus(0);
        }

        @Override
        public void onDownloadFailed() {
            super.setProgress(0);
            super.setDownloadStatus(16);
        }

        @Override
        public void onProgressUpdate(int percent) {
            super.setProgress(percent);
            super.setDownloadStatus(4);
        }

        @Override
        public void destroy() {
        }

    }

    public class VideoListenerAdapter implements KsNativeAd.VideoPlayListener {
        /**
         * May be null, in which case every callback below does nothing.
         */
        public final NativeAd.NativeVideoListener listener;

        public VideoListenerAdapter(NativeAd.NativeVideoListener listener) {
            this.listener = listener;
        }

        // 视频播放完成回调
        @Override
        public void onVideoPlayComplete() {
            if(listener != null) {
                listener.onVideoComplete();
            }
        }

        // 视频播放出错回调
        @Override
        public void onVideoPlayError(int what, int extra) {
            if(listener != null) {
                // Type code 10, the SDK's what value as the code, and extra converted to a string
                // as the message.
                listener.onVideoError(10, what, String.valueOf(extra));
            }
        }

        // 视频播放开始回调
        @Override
        public void onVideoPlayStart() {
            if(listener != null) {
                listener.onVideoStart();
            }
        }
    }
    
    /**
     * Delegates to pickUrl with the ad's batch index.
     */
    public static String resolveImageUrl(KuaishouNativeAd ad, int index, String url) {
        return ad.pickUrl(index, url);
    }
    
    /**
     * Delegates to replaceFirstUrl with the ad's batch index.
     */
    public static List filterAdList(KuaishouNativeAd ad, int index, List list) {
        return ad.replaceFirstUrl(index, list);
    }
    
    public static TouchRecorder getAdSlot(KuaishouNativeAd ad) {
        return ad.listenerHolder;
    }
    
    public static Activity getActivity(KuaishouNativeAd ad) {
        return ad.activity;
    }
    
    public static AdConfig getAdConfig(KuaishouNativeAd ad) {
        return ad.config;
    }
    
    /**
     * All five listener getters return the same listener field; their names only label the call
     * sites.
     */
    public static CommonListener getErrorListener(KuaishouNativeAd ad) {
        return ad.listener;
    }
    public static CommonListener getClickListener(KuaishouNativeAd ad) {
        return ad.listener;
    }
    
    public static CommonListener getShowListener(KuaishouNativeAd ad) {
        return ad.listener;
    }
    public static CommonListener getLoadListener(KuaishouNativeAd ad) {
        return ad.listener;
    }
    public static CommonListener getNoAdListener(KuaishouNativeAd ad) {
        return ad.listener;
    }
    public static AdConfig getSlotConfig(KuaishouNativeAd ad) {
        return ad.config;
    }
}
