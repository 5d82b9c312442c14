/*
 * Loads draw video ads from one of two ad networks, chosen per config, and forwards their
 * callbacks to a single DrawVideoAdListener. loadAd creates a DrawVideoCallback task for each
 * accepted config, schedules its timeout and starts the network loader. A successful task stores
 * its ads in adsByPosition and, if it is at currentPosition, calls startLoad. doLoad delivers the
 * current entry and destroys the others. Most callbacks are forwarded only while the task's
 * position equals the loader's groupIndex and its adIndex equals currentPosition.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAdListener;

import java.util.List;

public class DrawVideoLoader extends AdRequestLoader<DrawVideoAd, DrawVideoAdListener> {
    public DrawVideoLoader(Activity activity, DrawVideoAdListener listener) {
        super(activity, listener);
    }

    @Override
    public void loadAd(AdConfig config) {
        // Priority 10 uses KsDrawAdLoader and priority 3 uses TtDrawVideoAdapter. Any other
        // priority creates no task and leaves loadedCount unchanged.
        if (config.priority == 10) {
            // The task is tagged with loadedCount before the increment, so consecutive accepted
            // configs get 0, 1, 2 and so on.
            DrawVideoCallback onLoad = new DrawVideoCallback(groupIndex, loadedCount, config);
            AdLoaderBase<ExpressAdListener> loader =
                    new KsDrawAdLoader(activity, config, onLoad);
            onLoad.scheduleTimeout();
            loadedCount++;
            loader.loadSafely();
        }
        else if (config.priority == 3) {
            DrawVideoCallback onLoad = new DrawVideoCallback(groupIndex, loadedCount, config);
            AdLoaderBase loader =
                    new TtDrawVideoAdapter(activity, config, onLoad);
            // Only this branch sets the task as the loader's downloadListener.
            loader.downloadListener = onLoad;
            onLoad.scheduleTimeout();
            loadedCount++;
            loader.loadSafely();
        }
    }

    @Override
    public int getErrorCode() {
        return -2012001;
    }

    public class DrawVideoCallback extends AdRequestLoader<DrawVideoAd, DrawVideoAdListener>.AdTask
            implements DownloadCallback, ExpressAdListener {
        public DrawVideoCallback(int groupIndex, int position, AdConfig config) {
            super(groupIndex, position, config);
        }

        public final void destroyAll(List<DrawVideoAd> ads) {
            if (ads != null && !ads.isEmpty()) {
                for (DrawVideoAd ad : ads) {
                    ad.destroy();
                }
            }
        }

        @Override
        public int getErrorCode() {
            return -2007002;
        }

        @Override
        public void onLoadSuccess(List<DrawVideoAd> responseList) {
            // Clears all pending handler messages before deciding what to do with the result.
            handler.removeCallbacksAndMessages(null);

            // Ads are kept only for a task in the loader's current group that has not finished and
            // while hasRequested is false. In every other case they are destroyed at once.
            if (position == DrawVideoLoader.this.groupIndex) {
                if (!hasFinished) {
                    hasFinished = true;
                    if (!hasRequested) {
                        adsByPosition.put(this.adIndex, responseList);

                        AdSdkHelper.sendEvent(activity, 1, this.ad);

                        // Only the task at currentPosition calls startLoad; other results wait in
                        // adsByPosition.
                        if (this.adIndex == currentPosition) {

                            startLoad();
                        }
                    } else {
                        destroyAll(responseList);
                    }
                } else {

                    destroyAll(responseList);
                }
            } else {

                destroyAll(responseList);
            }
        }

        @Override
        public void onVideoComplete(DrawVideoAd ad) {

            if (position == DrawVideoLoader.this.groupIndex && listener != null && adIndex == currentPosition) {
                listener.onVideoAdComplete(ad);
            }
        }

        @Override
        public void doLoad() {
            if (listener != null) {
                // Passes null if adsByPosition has no entry for currentPosition.
                listener.onDrawVideoAdLoad(adsByPosition.get(currentPosition));
            }

            // Every stored list except the delivered one is destroyed, but the entries stay in the
            // map.
            int count = adsByPosition.size();
            for (int i = 0; i < count; i++) {
                int index = adsByPosition.keyAt(i);
                if (index != currentPosition) {

                    destroyAll(adsByPosition.get(index));
                }
            }
        }

        @Override
        public void onVideoPaused(DrawVideoAd ad) {

            if (position == DrawVideoLoader.this.groupIndex
                    && listener != null && adIndex == currentPosition) {
                listener.onVideoAdPaused(ad);
            }
        }

        @Override
        public void onVideoStart(DrawVideoAd ad) {

            if (position == DrawVideoLoader.this.groupIndex
                    && listener != null && adIndex == currentPosition) {
                listener.onVideoAdStartPlay(ad);
            }
        }

        @Override
        public void onVideoIgnored(DrawVideoAd ad) {

        }

        @Override
        public void onVideoLoad(DrawVideoAd ad) {
            try {
                // Also requires isFusionSdkReady. An exception from that check or from the
                // listener is swallowed.
                if (AdSdkHelper.isFusionSdkReady() && position == DrawVideoLoader.this.groupIndex
                        && listener != null && adIndex == currentPosition) {
                    listener.onVideoLoad(ad);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onDownloadFinished(long currentBytes, String fileName, String appName) {
            if (position == DrawVideoLoader.this.groupIndex
                    && adIndex == currentPosition) {

                AdSdkHelper.sendEvent(activity, 4000, this.ad);
            }
        }

        @Override
        public void onError(int platform, int code, String message) {

            // Errors take the base task's onFailure path.
            onFailure(platform, code, message);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (position == DrawVideoLoader.this.groupIndex
                    && adIndex == currentPosition) {

                AdSdkHelper.sendEvent(activity, 5000, this.ad);
            }
        }

        @Override
        public void onAdClickedWithView(DrawVideoAd ad, View view) {

            // Click and show events are reported for any task in the current group, but only the
            // task at currentPosition reaches the listener.
            if (position == DrawVideoLoader.this.groupIndex) {

                AdSdkHelper.sendEvent(activity, 3000, this.ad);

                if (listener != null && adIndex == currentPosition) {
                    listener.onAdClicked(ad, view);
                }
            }
        }

        @Override
        public void onAdShown(DrawVideoAd ad) {

            if (position == DrawVideoLoader.this.groupIndex) {

                AdSdkHelper.sendEvent(activity, 2000, this.ad);

                if (listener != null && adIndex == currentPosition) {
                    listener.onAdShow(ad);
                }
            }
        }

        @Override
        public void onContinuePlay(DrawVideoAd ad) {

            if (position == DrawVideoLoader.this.groupIndex
                    && listener != null && adIndex == currentPosition) {
                listener.onVideoAdContinuePlay(ad);
            }
        }

        @Override
        public void onVideoErrorReport(DrawVideoAd ad, int errorCode, String errorMessage) {
            if (position == DrawVideoLoader.this.groupIndex
                    && listener != null && adIndex == currentPosition) {
                listener.onVideoError(ad, errorCode, errorMessage);
            }
        }

        @Override
        public void onRenderOk(DrawVideoAd drawVideoAd) {

            if (position == DrawVideoLoader.this.groupIndex
                    && listener != null && adIndex == currentPosition) {
                listener.onRenderSuccess(drawVideoAd);
            }
        }
    }
}
