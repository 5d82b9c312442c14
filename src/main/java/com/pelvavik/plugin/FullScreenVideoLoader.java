/*
 * Runs one kind of full-screen video slot inside the shared waterfall. requestAd picks a network
 * wrapper from the config's priority. The inner callback turns that wrapper's events into
 * analytics events and app callbacks. Each callback keeps the group and slot index it was created
 * with. Events from an older group are dropped, and only the slot equal to the loader's current
 * slotIndex reaches the app listener. Loaded ads go into adCache under their slot index. In
 * requestAd the callback takes the current expectedCount as its slot index before the count grows.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;

public class FullScreenVideoLoader
extends AdWaterfall<FullScreenVideoAd, FullScreenVideoAdListener> {
    public FullScreenVideoLoader(Activity activity, FullScreenVideoAdListener fullScreenVideoAdListener) {
        super(activity, fullScreenVideoAdListener);
    }

    /**
     * This loader's error code for the AdWaterfall base; the per-slot timeout uses -2008002
     * instead.
     */
    @Override
    public int getErrorCode() {
        return -2008001;
    }

    @Override
    public void requestAd(AdConfig adConfig) {
        // Only slot type 8 is handled. Other types return without creating a callback or counting
        // a slot.
        if (adConfig.adSlotType != 8) return;
        int priority = adConfig.priority;
        // Priority 3 builds the Toutiao wrapper, 10 the Ks wrapper and 8 the Baidu wrapper. Any
        // other value returns with no slot counted. For example, adSlotType 8 with priority 10
        // takes the Ks branch.
        if (priority != 3) {
            if (priority != 10) {
                if (priority != 8) return;
                // The callback takes expectedCount before the increment, so the first slot of a
                // group gets index 0. The count grows before loadSafely, so anything reported
                // during loading already sees the slot counted.
                FullScreenVideoCallback fullScreenVideoCallback = new FullScreenVideoCallback(this.groupIndex, this.expectedCount, adConfig);
                BaiduFullScreenVideo adLoaderBase = new BaiduFullScreenVideo(this.activity, adConfig, fullScreenVideoCallback);
                // The same callback also receives the wrapper's download and install events.
                adLoaderBase.downloadListener = fullScreenVideoCallback;
                // The timeout is armed before loading starts, so it also covers a load that never
                // calls back.
                fullScreenVideoCallback.scheduleTimeout();
                ++this.expectedCount;
                adLoaderBase.loadSafely();
                return;
            }
            FullScreenVideoCallback fullScreenVideoCallback = new FullScreenVideoCallback(this.groupIndex, this.expectedCount, adConfig);
            KsFullScreenVideoWrapper adLoaderBase = new KsFullScreenVideoWrapper(this.activity, adConfig, fullScreenVideoCallback);
            adLoaderBase.downloadListener = fullScreenVideoCallback;
            fullScreenVideoCallback.scheduleTimeout();
            ++this.expectedCount;
            adLoaderBase.loadSafely();
            return;
        }
        FullScreenVideoCallback fullScreenVideoCallback = new FullScreenVideoCallback(this.groupIndex, this.expectedCount, adConfig);
        ToutiaoFullScreenVideoWrapper adLoaderBase = new ToutiaoFullScreenVideoWrapper(this.activity, adConfig, fullScreenVideoCallback);
        adLoaderBase.downloadListener = fullScreenVideoCallback;
        fullScreenVideoCallback.scheduleTimeout();
        ++this.expectedCount;
        adLoaderBase.loadSafely();
    }

    public class FullScreenVideoCallback
    extends AdWaterfall<FullScreenVideoAd, FullScreenVideoAdListener>.AdTask
    implements DownloadCallback,
    FullScreenVideoListener {
        public FullScreenVideoCallback(int groupIndex, int slotIndex, AdConfig adConfig) {
            super(groupIndex, slotIndex, adConfig);
        }

        /**
         * Timeout code for a single slot, distinct from the loader-wide -2008001.
         */
        @Override
        public int getTimeoutErrorCode() {
            return -2008002;
        }

        /**
         * Hands the ad cached under the loader's current slotIndex to the app. The ad is taken
         * from the loader's state, not from this callback's own slot.
         */
        @Override
        public void load() {
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            ((FullScreenVideoAdListener) listener).onFullScreenVideoAdLoad((FullScreenVideoAd)FullScreenVideoLoader.this.adCache.get(FullScreenVideoLoader.this.slotIndex));
        }

        @Override
        public void onAdClicked() {
            // Clicks from an older group are dropped completely. A click from any slot of the
            // current group is logged as event 3000, but only the current slot's click reaches the
            // app.
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 3000, this.adItem);
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onAdClicked();
        }

        @Override
        public void onAdClosed() {
            // Follows the onAdClicked pattern and logs event 11000.
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 11000, this.adItem);
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onAdClosed();
        }

        @Override
        public void onAdShow() {
            // Follows the onAdClicked pattern and logs event 2000.
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 2000, this.adItem);
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onAdShow();
        }

        /**
         * Download and install are only logged, as 4000 and 5000, and only for the current group
         * and slot; the app is not told.
         */
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 4000, this.adItem);
        }

        @Override
        public void onError(int platform, int code, String message) {
            // An error of the delivered ad is a play error and goes to the app. Other errors go
            // straight to reportFailure with no group or slot check here.
            if (FullScreenVideoLoader.this.stopped && this.groupIndex == FullScreenVideoLoader.this.groupIndex
                    && this.slotIndex == FullScreenVideoLoader.this.slotIndex
                    && FullScreenVideoLoader.this.adCache.get(this.slotIndex) != null) {
                if (FullScreenVideoLoader.this.listener != null) {
                    FullScreenVideoLoader.this.listener.onError(platform, code, message);
                }
                return;
            }
            this.reportFailure(platform, code, message);
        }

        /**
         * The cached event and the ready event check only the slot index, not the group, before
         * reaching the app.
         */
        @Override
        public void onFullScreenVideoCached() {
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onFullScreenVideoCached();
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 5000, this.adItem);
        }

        @Override
        public void onVideoAdLoaded(FullScreenVideoAd fullScreenVideoAd) {
            // Clears this slot's pending timeout first, even when the result is then ignored.
            this.handler.removeCallbacksAndMessages(null);
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            // reported lets only the first load report for this slot count; a second report is
            // ignored.
            if (this.reported) return;
            this.reported = true;
            // A stopped loader keeps nothing, yet the slot stays marked as reported.
            if (FullScreenVideoLoader.this.stopped) {
                return;
            }
            // The ad is cached and logged as event 1 even when it is not the current slot, so load
            // can hand it out once slotIndex reaches this slot.
            FullScreenVideoLoader.this.adCache.put(this.slotIndex, fullScreenVideoAd);
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 1, this.adItem);
            // Only the current slot is dispatched at once; any other slot's ad waits in adCache.
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            this.dispatch();
        }

        @Override
        public void onVideoAdReady() {
            // A Baidu skip arrives here as onVideoAdReady and is passed on to the app as
            // onVideoSkipped.
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onVideoSkipped();
        }

        @Override
        public void onVideoComplete() {
            if (this.groupIndex != FullScreenVideoLoader.this.groupIndex) return;
            // Completion is logged as event 9000 for any slot of the current group before the
            // current-slot check.
            AdSdkHelper.sendEvent(FullScreenVideoLoader.this.activity, 9000, this.adItem);
            CommonListener listener = FullScreenVideoLoader.this.listener;
            if (listener == null) return;
            if (this.slotIndex != FullScreenVideoLoader.this.slotIndex) return;
            ((FullScreenVideoAdListener) listener).onVideoComplete();
        }
    }

}
