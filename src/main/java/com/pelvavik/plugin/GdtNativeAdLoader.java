/*
 * Loads native ads through the com.qq.e unified native SDK and exposes each result as a NativeAd.
 * load initializes the SDK, creates a NativeUnifiedAD bound to a NativeLoadListener and requests a
 * batch. NativeLoadListener wraps every returned NativeUnifiedADData in a NativeAdImpl tagged with
 * its batch index and hands the list to the loader's listener. Each NativeAdImpl forwards
 * exposure, click, error and status events back through that shared listener, and forwards video
 * events through VideoListenerAdapter. For a video ad, call getVideoView and
 * setNativeVideoListener before registerViewForInteraction, because binding reads both.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.model.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdLoader extends NativeAdSlotLoader {

    /**
     * Wraps one SDK ad; position is its index in the loaded batch, and the loader uses it when
     * choosing image URLs.
     */
    public class NativeAdImpl extends NativeAdBase implements NativeAd, NativeADEventListener
    {
        public final int position;
        /**
         * Filled by getVideoView and held weakly, so the caller must keep the MediaView attached
         * somewhere or it can be collected before binding.
         */
        public WeakReference<View> mediaViewRef;
        /**
         * Null until setNativeVideoListener runs; bindMediaView receives whatever value it has at
         * that moment.
         */
        public VideoListenerAdapter mediaListener;
        public final NativeUnifiedADData adData;

        public NativeAdImpl(int pos, NativeUnifiedADData data) {
            this.position = pos;
            this.adData = data;
            // Registering this wrapper as the SDK's event listener is what routes onADExposed,
            // onADClicked, onADError and onADStatusChanged below.
            if (this.adData != null) {
                this.adData.setNativeAdEventListener(this);
            }
            Integer.valueOf(this.adData.getAdPatternType());
        }

        @Override
        public String getTitle() {
            return this.adData.getTitle();
        }

        @Override
        public String getDesc() {
            return this.adData.getDesc();
        }

        @Override
        public String getIconUrl() {
            return this.adData.getIconUrl();
        }

        @Override
        public Bitmap getAdLogo() {
            // The logo is a bitmap built from the loader's config, not taken from the SDK, which
            // is why getAdLogoUrl returns null.
            return AdSdkHelper.getPlaceholderBitmap(GdtNativeAdLoader.this.config);
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public String getImageUrl() {
            // The SDK's image URL and this ad's batch index both go to pickUrl, which decides the
            // URL returned.
            return GdtNativeAdLoader.this.pickUrl(this.position, this.adData.getImgUrl());
        }

        @Override
        public List<String> getImageUrls() {
            // The SDK image list and this ad's batch index go to replaceFirstUrl, which returns
            // the list the caller sees.
            return GdtNativeAdLoader.this.replaceFirstUrl(this.position, this.adData.getImgList());
        }

        @Override
        public int getCreativeType() {
            int type = this.adData.getAdPatternType();
            // Bit 0x2000000 is ORed onto the SDK pattern type before normalizing; for pattern type
            // 2, normalizeAdType receives 0x2000002.
            int result = AdSdkHelper.normalizeAdType(0x2000000 | type);
            return result;
        }

        @Override
        public int getInteractionType() {
            if (this.adData != null)
            {
                // An app ad reports 2 and any other ad reports 1; 0 is reached only when there is
                // no SDK data.
                return this.adData.isAppAd() ? 2 : 1;
            }
            return 0;
        }

        @Override
        public int getWidth() {
            return this.adData.getPictureWidth();
        }

        @Override
        public int getHeight() {
            return this.adData.getPictureHeight();
        }

        @Override
        public void destroy() {
            this.adData.destroy();
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView) {
            // Passing null params makes the three-argument overload bind with a 0×0
            // FrameLayout.LayoutParams.
            registerViewForInteraction(container, clickView, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView, FrameLayout.LayoutParams params) {
            // From here on, the wrapped view returned by wrapWithInterceptor is the one moved and
            // bound, not the caller's container.
            ViewGroup interceptContainer = AdSdkHelper.wrapWithInterceptor(GdtNativeAdLoader.this.listenerHolder, container);
            super.registerViewForInteraction(interceptContainer, clickView);
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(clickView);
            ViewGroup parent = (ViewGroup) interceptContainer.getParent();
            // Precondition: the container must already be attached to a parent, because the SDK
            // container has to sit between that parent and the ad view.
            if (parent == null) {
                throw new InvalidParameterException("container has no parent");
            }
            NativeAdContainer nativeContainer;
            // Reusing an existing NativeAdContainer parent keeps repeated registrations from
            // nesting one container inside another.
            if (parent instanceof NativeAdContainer) {
                nativeContainer = (NativeAdContainer) parent;
            } else {
                // Put a NativeAdContainer in the container's place and move the container into it
                int count = parent.getChildCount();
                int index = 0;
                // Finds the wrapped view's slot so the new container takes its place; for example,
                // if it was child 1 of 3, the NativeAdContainer is inserted at index 1.
                while (index < count && parent.getChildAt(index) != interceptContainer) {
                    index++;
                }
                // The layout params are read before removal so the NativeAdContainer gets the
                // wrapped view's size and position, while the wrapped view fills the new container
                // with MATCH_PARENT (-1, -1).
                ViewGroup.LayoutParams lp = interceptContainer.getLayoutParams();
                parent.removeView(interceptContainer);
                nativeContainer = new NativeAdContainer(interceptContainer.getContext());
                nativeContainer.addView(interceptContainer, new ViewGroup.LayoutParams(-1, -1));
                parent.addView(nativeContainer, index, lp);
            }

            FrameLayout.LayoutParams finalParams = params == null ? new FrameLayout.LayoutParams(0, 0) : params;
            // Only clickView is handed to the SDK as clickable.
            this.adData.bindAdToView(interceptContainer.getContext(), nativeContainer, finalParams, clickViews);

            MediaView mediaView = null;
            try {
                // A MediaView exists only if getVideoView created it earlier and it has not been
                // collected; any Throwable here, such as a failed cast, leaves mediaView null and
                // skips video binding.
                if (this.mediaViewRef != null && this.mediaViewRef.get() != null) {
                    mediaView = (MediaView) this.mediaViewRef.get();
                }
            } catch (Throwable ignored) {
            }
            if (mediaView != null) {
                // Video settings come from the inherited videoOption, and a default is created and
                // stored when none was set, so later bindings reuse the same object.
                VideoOption localVideoOption = this.videoOption;
                if (localVideoOption == null) {
                    localVideoOption = new VideoOption();
                    this.videoOption = localVideoOption;
                }
                // Each setting is copied field by field into the SDK's own VideoOption type, which
                // shares the simple name and so is written fully qualified.
                com.qq.e.ads.cfg.VideoOption.Builder builder = new com.qq.e.ads.cfg.VideoOption.Builder();
                builder.setAutoPlayPolicy(this.videoOption.getAutoPlayPolicy());
                builder.setAutoPlayMuted(this.videoOption.isAutoPlayMuted());
                builder.setDetailPageMuted(this.videoOption.isDetailPageMuted());
                builder.setNeedCoverImage(this.videoOption.isNeedCoverImage());
                builder.setNeedProgressBar(this.videoOption.isNeedProgressBar());
                builder.setEnableDetailPage(this.videoOption.isEnableDetailPage());
                builder.setEnableUserControl(this.videoOption.isEnableUserControl());
                this.adData.bindMediaView(mediaView, builder.build(), this.mediaListener);
            }
        }

        @Override
        public int getDownloadStatus() {
            return this.adData.getAppStatus();
        }

        @Override
        public void pauseAppDownload() {
            this.adData.pauseAppDownload();
        }

        @Override
        public void resumeAppDownload() {
            this.adData.resumeAppDownload();
        }

        @Override
        public int getProgress() {
            return this.adData.getProgress();
        }

        @Override
        public void onADExposed() {
            if (GdtNativeAdLoader.this.listener != null) {
                // Exposure and click are reported through the loader's shared listener with this
                // wrapper as the ad.
                GdtNativeAdLoader.this.listener.onNativeAdShown(this);
            }
        }

        @Override
        public void onADClicked() {
            if (GdtNativeAdLoader.this.listener != null) {
                GdtNativeAdLoader.this.listener.onNativeAdClicked(this, null);
            }
        }

        @Override
        public void onADError(AdError error) {
            if (GdtNativeAdLoader.this.listener != null) {
                ((CommonListener) GdtNativeAdLoader.this.listener).onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADStatusChanged() {
            // statusListener is the inherited field set by setNativeStatusChangeListener; with
            // none set, the status change is dropped.
            NativeStatusChangeListener listener = this.statusListener;
            if (listener != null) {
                listener.onAdStatusChanged();
            }
        }

        @Override
        public void pauseVideo() {
            this.adData.pauseVideo();
        }

        @Override
        public void resume() {
            this.adData.resume();
        }

        @Override
        public void resumeVideo() {
            this.adData.resumeVideo();
        }

        @Override
        public void startVideo() {
            this.adData.startVideo();
        }

        @Override
        public void stopVideo() {
            this.adData.stopVideo();
        }

        @Override
        public UnionType getUnionType() {
            AdConfig adConfig = GdtNativeAdLoader.this.config;
            GdtNativeAdLoader.this.getType();
            return AdSdkHelper.toUnionType(adConfig);
        }

        @Override
        public View getVideoView() {
            MediaView mediaView = null;
            try {
                // Only SDK pattern type 2 gets a video view; every other type returns null, as
                // does any Throwable thrown here.
                if (this.adData.getAdPatternType() != 2) {
                    return mediaView;
                } else if (this.mediaViewRef != null && this.mediaViewRef.get() != null) {
                    return (View) this.mediaViewRef.get();
                } else if (GdtNativeAdLoader.this.activity == null) {
                    return mediaView;
                } else {
                    mediaView = new MediaView(GdtNativeAdLoader.this.activity);
                    this.mediaViewRef = new WeakReference<View>(mediaView);
                    return mediaView;
                }
            } catch (Throwable e) {
                return mediaView;
            }
        }

        @Override
        public void setNativeStatusChangeListener(NativeStatusChangeListener listener) {
            this.statusListener = listener;
        }

        @Override
        public void setNativeVideoListener(NativeVideoListener videoListener) {
            // Must be called before registerViewForInteraction, because that method passes
            // mediaListener to bindMediaView.
            this.mediaListener = new VideoListenerAdapter(videoListener);
        }

    }

    public class NativeLoadListener implements NativeADUnifiedListener
    {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A null or empty result is reported through onError with a fixed code instead of as
            // an empty successful load.
            if (ads != null && !ads.isEmpty()) {
                List<NativeAd> nativeAds = new ArrayList<NativeAd>();
                int index = 0;
                // Ads keep the SDK's order, and index counts from 0, so three ads get positions 0,
                // 1 and 2.
                for (NativeUnifiedADData data : ads) {
                    NativeAdImpl nativeImpl = new NativeAdImpl(index, data);
                    nativeAds.add(nativeImpl);
                    index++;
                }
                if (GdtNativeAdLoader.this.listener != null) {
                    ((NativeSlotListener) GdtNativeAdLoader.this.listener).onNativeAdLoad(nativeAds);
                }
            } else if (GdtNativeAdLoader.this.listener != null) {
                ((CommonListener) GdtNativeAdLoader.this.listener).onError(2, -1_003_004_001, "ads is empty");
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (GdtNativeAdLoader.this.listener != null) {
                ((CommonListener) GdtNativeAdLoader.this.listener).onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /**
     * Maps SDK media callbacks onto a NativeVideoListener; init, loading and ready are ignored,
     * every other callback is forwarded, and each forward is skipped when no listener was given.
     */
    public class VideoListenerAdapter implements NativeADMediaListener
    {
        public final NativeAd.NativeVideoListener videoListener;

        public VideoListenerAdapter(NativeAd.NativeVideoListener listener) {
            this.videoListener = listener;
        }

        public void onVideoInit() {
        }

        public void onVideoLoading() {
        }

        public void onVideoReady() {
        }

        /**
         * The SDK's duration is not forwarded; the listener learns only that loading finished.
         */
        public void onVideoLoaded(int duration) {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoLoad();
            }
        }

        public void onVideoStart() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoStart();
            }
        }

        public void onVideoPause() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoPause();
            }
        }

        public void onVideoResume() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoResume();
            }
        }

        public void onVideoCompleted() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        public void onVideoStop() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoStop();
            }
        }

        public void onVideoClicked() {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                listener.onVideoClicked();
            }
        }

        public void onVideoError(AdError error) {
            NativeAd.NativeVideoListener listener = this.videoListener;
            if (listener != null) {
                // The error type 2 matches the loader's getType, as in the other error paths.
                listener.onVideoError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /**
     * Replaced with a new instance on every load call.
     */
    public NativeUnifiedAD nativeAd;

    public GdtNativeAdLoader(Activity activity, AdConfig config, TouchRecorder callback, NativeSlotListener listener) {
        super(activity, config, callback, listener);
    }

    /**
     * The SDK is initialized with the app id before NativeUnifiedAD is created. clampCount(config)
     * sets how many ads loadData requests.
     */
    @Override
    public void load() {
        // The SDK must be initialized before the NativeUnifiedAD is constructed.
        com.pelvavik.plugin.AdSdkInitializer.initGdt(this.activity, this.config.appName);
        this.nativeAd = new NativeUnifiedAD(this.activity, this.config.adDesc, new NativeLoadListener());
        // The play policy and container render options are set before loadData, so they apply to
        // this request.
        this.nativeAd.setVideoPlayPolicy(2);
        this.nativeAd.setVideoADContainerRender(1);
        this.nativeAd.loadData(AdSdkHelper.clampCount(config));
    }

    @Override
    public int getType() {
        // 2 is also the first argument of every onError call this loader makes.
        return 2;
    }
}
