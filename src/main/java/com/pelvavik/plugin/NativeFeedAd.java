/*
 * Loads feed ads from the bytedance open ad SDK and adapts each one to the NativeAd interface.
 * load initializes the SDK, builds an AdSlot from the config's code id, a clamped ad count and the
 * requested image size, and requests feed ads with FeedLoadListener as the callback. That listener
 * either reports an error with type 3 or wraps each TTFeedAd in a FeedNativeAd tagged with its
 * position and hands the list to the slot listener. Each FeedNativeAd answers content queries from
 * its TTFeedAd and the slot config, forwards clicks and shows to the same listener, and turns SDK
 * download callbacks into progress and status codes. The static accessors give the inner classes
 * the outer listener, config, listenerHolder and downloadListener fields.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeFeedAd extends NativeAdSlotLoader {
    public NativeFeedAd(Activity activity, AdConfig adSlot, TouchRecorder listenerHolder,
            NativeSlotListener timeoutListener) {
        super(activity, adSlot, listenerHolder, timeoutListener);
    }

    @Override
    public int getType() {
        // The same value 3 is the first argument of every onError call in this class.
        return 3;
    }

    @Override
    public void load() {
        AdSdkInitializer.initTouTiao(activity.getApplicationContext(), config.appName, config.landingUrl);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The requested ad count goes through AdSdkHelper.clampCount rather than being taken straight
        // from config.
        int adCount = AdSdkHelper.clampCount(config);
        // config.adDesc is used as the SDK code id, and deep links are allowed.
        AdSlot.Builder slotBuilder = new AdSlot.Builder().setCodeId(config.adDesc).setSupportDeepLink(true).setAdCount(adCount);
        // The requested image size is config.width x config.height, the same values FeedNativeAd
        // reports from getWidth and getHeight.
        adNative.loadFeedAd(slotBuilder.setImageAcceptedSize(config.width, config.height).build(), new FeedLoadListener());
    }

    /**
     * Both helpers hand the ad's position index to the base class methods replaceFirstUrl and
     * pickUrl along with the URL data and return their result unchanged.
     */
    public static List fetchImageUrls(NativeFeedAd adv, int index, List list) {
        return adv.replaceFirstUrl(index, list);
    }

    public static String fetchImageUrl(NativeFeedAd adv, int index, String url) {
        return adv.pickUrl(index, url);
    }

    /**
     * All listener accessors return the same field; the cast at each call site decides whether it
     * is used as CommonListener or NativeSlotListener, so the listener must implement both.
     */
    public static CommonListener getAdListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public static CommonListener getErrorListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public static AdConfig getAdConfig(NativeFeedAd adv) {
        return adv.config;
    }

    public static AdConfig getAdSlotConfig(NativeFeedAd adv) {
        return adv.config;
    }

    public static TouchRecorder getFeedSlot(NativeFeedAd adv) {
        return adv.listenerHolder;
    }

    public static DownloadCallback getFinishListener(NativeFeedAd adv) {
        return adv.downloadListener;
    }

    public static DownloadCallback getInstallListener(NativeFeedAd adv) {
        return adv.downloadListener;
    }

    public static AdConfig getLogoConfig(NativeFeedAd adv) {
        return adv.config;
    }

    public static AdConfig getSizeConfig(NativeFeedAd adv) {
        return adv.config;
    }

    public static CommonListener getShowListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public static CommonListener getLoadListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public static CommonListener getClickListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public static CommonListener getCreativeListener(NativeFeedAd adv) {
        return adv.listener;
    }

    public class FeedLoadListener implements TTAdNative.FeedAdListener {
        private FeedLoadListener() {
        }

        public void onError(int errCode, String errMsg) {
            // The SDK's error code and message are passed on unchanged.
            if (NativeFeedAd.getAdListener(NativeFeedAd.this) != null) {
                ((CommonListener) NativeFeedAd.this.listener).onError(3, errCode, errMsg);
            }
        }

        public void onFeedAdLoad(List<TTFeedAd> ads) {
            // A null or empty list is reported as an error with a fixed code and message, and
            // onNativeAdLoad is not called.
            if (ads == null || ads.isEmpty()) {
                if (NativeFeedAd.getShowListener(NativeFeedAd.this) != null) {
                    ((CommonListener) NativeFeedAd.this.listener).onError(3, -1003002001, "ads is empty");
                }
                return;
            }
            List<NativeAd> wrapped = new ArrayList();
            int index = 0;
            for (TTFeedAd ttFeedAd : ads) {
                // index records the position in the SDK's list, e.g. the third ad gets 2; it is
                // later passed to pickUrl and replaceFirstUrl.
                wrapped.add(new FeedNativeAd(index, ttFeedAd));
                index++;
            }
            if (NativeFeedAd.getLoadListener(NativeFeedAd.this) != null) {
                ((NativeSlotListener) NativeFeedAd.this.listener).onNativeAdLoad(wrapped);
            }
        }
    }

    /**
     * Adapts one TTFeedAd to NativeAd and also registers itself as that ad's interaction and
     * download listener, so the same object receives clicks, shows and download progress.
     */
    public class FeedNativeAd extends NativeAdBase implements NativeAd, TTNativeAd.AdInteractionListener, TTAppDownloadListener {
        public final DownloadStatusController downloadController;
        public final int index;
        public final TTFeedAd feedAd;

        public void resume() {
        }

        public void destroy() {
        }

        public FeedNativeAd(int index, TTFeedAd feedAd) {
            this.index = index;
            this.feedAd = feedAd;
            // The controller is fetched once here; pause and resume use it and do nothing if the
            // SDK returned null.
            this.downloadController = this.feedAd.getDownloadStatusController();
        }

        /**
         * The returned bitmap is built by AdSdkHelper from the slot config.
         */
        public Bitmap getAdLogo() {
            AdConfig logoConfig = NativeFeedAd.getLogoConfig(NativeFeedAd.this);
            feedAd.getAdLogo();
            return AdSdkHelper.getPlaceholderBitmap(logoConfig);
        }

        @Override
        public int getCreativeType() {
            // The SDK image mode is OR-ed with 0x3000000 before normalizeAdType maps it, e.g. mode
            // 3 becomes 0x3000003.
            return AdSdkHelper.normalizeAdType(feedAd.getImageMode() | 0x3000000);
        }

        @Override
        public String getDesc() {
            return feedAd.getDescription();
        }

        @Override
        public int getHeight() {
            // Width and height come from the slot config, not the loaded creative, so they equal
            // the requested image size.
            return NativeFeedAd.getAdSlotConfig(NativeFeedAd.this).height;
        }

        @Override
        public String getIconUrl() {
            // getIcon's result is dereferenced directly, so an ad without an icon throws here.
            return feedAd.getIcon().getImageUrl();
        }

        @Override
        public String getImageUrl() {
            // Reads only the first image, so the image list must not be empty. The URL is passed
            // through pickUrl before it is returned.
            return NativeFeedAd.fetchImageUrl(NativeFeedAd.this, index, feedAd.getImageList().get(0).getImageUrl());
        }

        @Override
        public List<String> getImageUrls() {
            // Collects every image URL in SDK order, then lets replaceFirstUrl adjust the list for
            // this ad's index.
            List<String> list = new ArrayList();
            for (TTImage image : feedAd.getImageList()) {
                list.add(image.getImageUrl());
            }
            return NativeFeedAd.fetchImageUrls(NativeFeedAd.this, index, list);
        }

        @Override
        public int getInteractionType() {
            if (feedAd != null) {
                // SDK interaction type 4 maps to 2, every other value to 1, and a null feedAd to
                // 0.
                return feedAd.getInteractionType() == 4 ? 2 : 1;
            }
            return 0;
        }

        @Override
        public String getTitle() {
            return feedAd.getTitle();
        }

        public NativeAd.UnionType getUnionType() {
            AdConfig sizeConfig = NativeFeedAd.getSizeConfig(NativeFeedAd.this);
            NativeFeedAd.this.getType();
            // The union type is derived from the slot config alone.
            return AdSdkHelper.toUnionType(sizeConfig);
        }

        @Override
        public String getHtmlSnippet() {
            // No HTML snippet is offered for these ads.
            return null;
        }

        @Override
        public View getVideoView() {
            if (feedAd != null) {
                // The SDK's own ad view serves as the video view.
                return feedAd.getAdView();
            }
            return null;
        }

        @Override
        public int getWidth() {
            return NativeFeedAd.getAdConfig(NativeFeedAd.this).width;
        }

        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            // A plain click and a creative click are both reported through onNativeAdClicked, so
            // the listener cannot tell them apart.
            if (NativeFeedAd.getClickListener(NativeFeedAd.this) != null) {
                ((NativeSlotListener) NativeFeedAd.this.listener).onNativeAdClicked(this, view);
            }
        }

        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            if (NativeFeedAd.getCreativeListener(NativeFeedAd.this) != null) {
                ((NativeSlotListener) NativeFeedAd.this.listener).onNativeAdClicked(this, view);
            }
        }

        public void onAdShow(TTNativeAd ttNativeAd) {
            // The null check goes through getErrorListener, which returns the same listener field
            // as every other accessor.
            if (NativeFeedAd.getErrorListener(NativeFeedAd.this) != null) {
                ((NativeSlotListener) NativeFeedAd.this.listener).onNativeAdShown(this);
            }
        }

        public void onIdle() {
            // Each download callback maps to a status code: idle 0, active 4, finished 8, failed
            // 16, paused 32, installed 1.
            setDownloadStatus(0);
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Progress is a whole percentage computed in long, e.g. 2,500,000 of 10,000,000 bytes
            // gives 25; a zero or negative total gives 0 instead of dividing by zero.
            setProgress(totalBytes <= 0 ? 0 : (int) ((100 * currBytes) / totalBytes));
            setDownloadStatus(4);
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            // A failure resets progress to 0 as well as setting the status.
            setProgress(0);
            setDownloadStatus(16);
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (NativeFeedAd.getFinishListener(NativeFeedAd.this) != null) {
                // downloadListener is told first; local progress and status are then set to 100
                // and 8.
                NativeFeedAd.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
            setProgress(100);
            setDownloadStatus(8);
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            setDownloadStatus(32);
        }

        public void onInstalled(String fileName, String appName) {
            if (NativeFeedAd.getInstallListener(NativeFeedAd.this) != null) {
                NativeFeedAd.this.downloadListener.onInstalled(fileName, appName);
            }
            setDownloadStatus(1);
        }

        @Override
        public void pauseAppDownload() {
            // Pause and resume make the identical call; the new state is left to the SDK.
            if (downloadController != null) {
                downloadController.changeDownloadStatus();
            }
        }

        @Override
        public void resumeAppDownload() {
            if (downloadController != null) {
                downloadController.changeDownloadStatus();
            }
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup, View view) {
            // The container is wrapped by AdSdkHelper first, and the wrapped group is what both the
            // base class and the SDK register.
            viewGroup = AdSdkHelper.wrapWithInterceptor(NativeFeedAd.getFeedSlot(NativeFeedAd.this), viewGroup);
            // The base class registers the wrapped group before the SDK does, with this object as
            // the SDK's interaction listener.
            super.registerViewForInteraction(viewGroup, view);
            feedAd.registerViewForInteraction(viewGroup, view, this);
        }

        @Override
        public void setNativeStatusChangeListener(NativeAd.NativeStatusChangeListener statusChangeListener) {
            // This object becomes the SDK download listener only here, so download callbacks start
            // reaching setProgress and setDownloadStatus once a status listener is set.
            super.statusListener = statusChangeListener;
            if (feedAd != null) {
                feedAd.setDownloadListener(this);
            }
        }
    }
}
