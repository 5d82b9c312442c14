package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.model.VideoOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fetches an own ad slot's creatives (ClickTracker.track) and hands them to the listener as
 * NativeAdBinder items. A bound item reports its exposure when its container is attached and its
 * clicks through the listener, fires its tracking URLs (with the click's points and the
 * container's size) and acts on the click (AdActionHandler).
 */
public class NativeAdRequest implements AdLoadListener {
    public final Activity activity;
    public final AdConfig config;
    public final DownloadCallback downloadListener;
    public final OwnAdListener listener;

    public NativeAdRequest(Activity activity, AdConfig config, DownloadCallback downloadListener, OwnAdListener listener) {
        this.activity = activity;
        this.config = config;
        this.downloadListener = downloadListener;
        this.listener = listener;
    }

    public void load() {
        ClickTracker.track(activity, config.getAppId(), new OwnAdListRequest(activity, config, this));
    }

    @Override
    public void onAdLoad(List<AdData> ads) {
        if (listener == null) {
            return;
        }
        List<NativeAdItem> items = new ArrayList<>();
        for (AdData ad : ads) {
            items.add(new NativeAdBinder(ad));
        }
        listener.onNativeAdLoad(items);
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    /**
     * One own creative as a NativeAd.
     */
    public class NativeAdBinder implements NativeAdItem, ViewLifeCycleListener, View.OnClickListener, View.OnTouchListener {
        public final AdData adData;
        /**
         * The container's size and the click's down and up points, filled into the tracking URLs.
         */
        public final ClickInfo clickInfo = new ClickInfo();
        /**
         * Made at the first bind: its TrackingReporter fires the tracking URLs and its AdActionHandler
         * acts on clicks.
         */
        public AdPluginBridge bridge;
        public boolean exposed;

        public NativeAdBinder(AdData adData) {
            this.adData = adData;
        }

        /**
         * Puts a ViewLifeCycleView into the container, whose attachment is the exposure, makes each
         * of the views a click target whose touch points are kept, and measures the container.
         */
        public void bind(ViewGroup container, List<View> clickViews) {
            if (bridge == null) {
                // The bridge reads its creative from AdSdkHelper.adMetaMap and reports events
                // against AdConfigUpdater.config.
                String key = String.valueOf(System.identityHashCode(this));
                if (AdSdkHelper.adMetaMap == null) {
                    AdSdkHelper.adMetaMap = new LinkedHashMap<>(16, 0.75f, true);
                }
                AdSdkHelper.adMetaMap.put(key, adData);
                AdConfigUpdater.updateConfig(config);
                bridge = new AdPluginBridge(activity, key, clickInfo);
                AdSdkHelper.removeCachedAd(key);
            }
            for (View view : clickViews) {
                view.setOnClickListener(this);
                view.setOnTouchListener(this);
            }
            ViewLifeCycleView lifeCycleView = new ViewLifeCycleView(container.getContext());
            container.addView(lifeCycleView);
            lifeCycleView.setViewLifeCycleListener(this);
            // Posted, so that it runs once the container is laid out.
            AdMeasureOwner measureOwner = new AdMeasureOwner();
            measureOwner.view = container;
            measureOwner.listener = clickInfo;
            container.post(new ViewMeasureTask(measureOwner));
        }

        /**
         * The first attachment fires the show tracking URLs (type 1) and tells the listener.
         */
        public void onViewAttached(ViewLifeCycleView view) {
            if (exposed) {
                return;
            }
            exposed = true;
            bridge.requestHolder.prepareTrackUrls(1);
            bridge.requestHolder.reportTrackers(1);
            if (listener != null) {
                listener.onAdShown(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAdClicked(this, view);
            }
            bridge.dispatcher.handleClick();
        }

        /**
         * Keeps the down and up points, relative to the touched view, for the click tracking URLs;
         * returns false, so the touch goes on to the click.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickInfo.downX = (int) event.getX();
                    clickInfo.downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    clickInfo.upX = (int) event.getX();
                    clickInfo.upY = (int) event.getY();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public String getTitle() {
            return adData.title;
        }

        @Override
        public String getDesc() {
            return adData.description;
        }

        /**
         * Own creatives have no separate icon: the first image serves as one.
         */
        @Override
        public String getIconUrl() {
            return getImageUrl();
        }

        @Override
        public String getImageUrl() {
            return adData.imageUrls != null && !adData.imageUrls.isEmpty() ? adData.imageUrls.get(0) : null;
        }

        @Override
        public List<String> getImageUrls() {
            return adData.imageUrls;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        /**
         * The template: 1 text, 2 image, 3 image and text, 4 video, 0 none.
         */
        @Override
        public int getCreativeType() {
            return adData.templateType;
        }

        /**
         * 2 when the landing is an app download (render type 2), otherwise 1 (web page).
         */
        @Override
        public int getInteractionType() {
            return adData.renderType == 2 ? 2 : 1;
        }

        @Override
        public int getWidth() {
            return adData.width;
        }

        @Override
        public int getHeight() {
            return adData.height;
        }

        @Override
        public UnionType getUnionType() {
            return UnionType.ADX;
        }

        @Override
        public String getVideoUrl() {
            return adData.videoUrls != null && !adData.videoUrls.isEmpty() ? adData.videoUrls.get(0) : null;
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView) {
            bind(container, Collections.singletonList(clickView));
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView, FrameLayout.LayoutParams closeParams) {
            bind(container, Collections.singletonList(clickView));
        }

        @Override
        public void setNativeStatusChangeListener(NativeStatusChangeListener statusListener) {
        }

        @Override
        public void setNativeVideoListener(NativeVideoListener videoListener) {
        }

        @Override
        public void setVideoOption(VideoOption option) {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void resumeVideo() {
        }

        @Override
        public void stopVideo() {
        }

        @Override
        public int getDuration() {
            return 0;
        }

        /**
         * Always -1: the download is not tracked here.
         */
        @Override
        public int getDownloadStatus() {
            return -1;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void pauseAppDownload() {
        }

        @Override
        public void resumeAppDownload() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }
    }
}
