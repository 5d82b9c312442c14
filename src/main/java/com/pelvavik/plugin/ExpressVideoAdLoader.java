/*
 * Requests express video ads for one slot config and routes results and events back to the public
 * NativeExpressVideoAdListener. loadAd handles only slot type 7 and picks the platform adapter by
 * priority, 3 or 10. Each request gets its own ExpressVideoAdHandler, which records the loader's
 * groupIndex and the next loadedCount as its adIndex. Loaded lists are kept in adsByPosition by
 * adIndex. Event callbacks forward only while the handler's group is still the loader's groupIndex
 * and its adIndex equals currentPosition, so events from stale groups or other positions are
 * dropped. Once the current position's ads arrive, doLoad hands them out and destroys the rest.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAd;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;

import java.util.List;

public class ExpressVideoAdLoader extends AdRequestLoader<NativeExpressVideoAd, NativeExpressVideoAdListener> {
    public ExpressVideoAdLoader(Activity activity, NativeExpressVideoAdListener nativeExpressVideoAdListener) {
        super(activity, nativeExpressVideoAdListener);
    }

    @Override
    public void loadAd(AdConfig config) {
        int slotType = config.adSlotType;
        // Other slot types and priorities do nothing here, and loadedCount stays unchanged.
        if (slotType == 7) {
            int priority = config.priority;
            if (priority == 3) {
                // adIndex is read before loadedCount is incremented, so the first request gets
                // index 0 and the second gets index 1.
                ExpressVideoAdHandler expressVideoAdHandler = new ExpressVideoAdHandler(this.groupIndex, this.loadedCount, config);
                AdLoaderBase expressDrawAdController = new ExpressDrawAdController(this.activity, config, expressVideoAdHandler);
                // Only the priority-3 controller gets the handler as its download listener; the
                // priority-10 adapter does not.
                expressDrawAdController.downloadListener = expressVideoAdHandler;
                // The timeout is started before the load call, so it is already running whatever
                // loadSafely does.
                expressVideoAdHandler.scheduleTimeout();
                this.loadedCount++;
                expressDrawAdController.loadSafely();
            } else if (priority == 10) {
                ExpressVideoAdHandler expressVideoAdHandler = new ExpressVideoAdHandler(this.groupIndex, this.loadedCount, config);
                AdLoaderBase<SlotErrorListener> ksDrawAdapter = new KsDrawAdapter(this.activity, config, expressVideoAdHandler);
                expressVideoAdHandler.scheduleTimeout();
                this.loadedCount++;
                ksDrawAdapter.loadSafely();
            }
        }
    }

    @Override
    public int getErrorCode() {
        // Loader-level error code; each handler reports its own code, -2007002.
        return -2007001;
    }

    /**
     * Per-request task that keeps the group (position) and adIndex it was created with. It serves
     * as both the error listener and the download listener for one adapter.
     */
    public class ExpressVideoAdHandler extends AdRequestLoader<NativeExpressVideoAd, NativeExpressVideoAdListener>.AdTask implements DownloadCallback, SlotErrorListener {
        public ExpressVideoAdHandler(int groupIndex, int adIndex, AdConfig config) {
            super(groupIndex, adIndex, config);
        }

        // Gives the platform adapters access to the owning loader.
        public ExpressVideoAdLoader getLoader() {
            return ExpressVideoAdLoader.this;
        }

        /**
         * Accepts null or empty lists. It destroys each ad but leaves the list, and any map entry
         * holding it, in place.
         */
        public final void destroyAll(List<NativeExpressVideoAd> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            for (NativeExpressVideoAd nativeExpressVideoAd : list) {
                nativeExpressVideoAd.destroy();
            }
        }

        /**
         * A click sends the 3000 tracking event for any position of the current group, while the
         * public listener only hears about the current position.
         */
        public void onAdClick(NativeExpressVideoAd nativeExpressVideoAd, View view) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                AdSdkHelper.sendEvent(ExpressVideoAdLoader.this.activity, 3000, this.ad);
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onAdClicked(nativeExpressVideoAd, view);
                }
            }
        }

        public void onAdListLoaded(List<NativeExpressVideoAd> list) {
            // Clears all pending callbacks on this task's handler first, before any of the
            // branches below.
            this.handler.removeCallbacksAndMessages(null);
            int position = this.position;
            int index = this.adIndex;
            // Ads of a stale group, of a finished task or after a request was made are dropped.
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                if (this.hasFinished) {
                    destroyAll(list);
                    return;
                }
                // The task is marked finished before the hasRequested check, so a later duplicate
                // list for this task is destroyed by the branch above.
                this.hasFinished = true;
                if (ExpressVideoAdLoader.this.hasRequested) {
                    destroyAll(list);
                    return;
                }
                // The list is stored even when its index is not current, so doLoad can later hand
                // it out or destroy it.
                ExpressVideoAdLoader.this.adsByPosition.put(index, list);
                AdSdkHelper.sendEvent(ExpressVideoAdLoader.this.activity, 1, this.ad);
                // Only the current position triggers startLoad; other lists wait in the map. With
                // currentPosition 0, a list for index 1 is just stored.
                if (index == ExpressVideoAdLoader.this.currentPosition) {
                    startLoad();
                    return;
                }
                return;
            }
            destroyAll(list);
        }

        @Override
        public void doLoad() {
            ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
            NativeExpressVideoAdListener nativeExpressVideoAdListener = (NativeExpressVideoAdListener) expressVideoAdLoader.listener;
            if (nativeExpressVideoAdListener != null) {
                nativeExpressVideoAdListener.onNativeExpressVideoAdLoad(expressVideoAdLoader.adsByPosition.get(expressVideoAdLoader.currentPosition));
            }
            // Ads loaded for other positions are not handed out and get destroyed.
            int size = ExpressVideoAdLoader.this.adsByPosition.size();
            // Walks every stored key. The current entry is skipped because the listener has just
            // received it.
            for (int i = 0; i < size; i++) {
                int keyAt = ExpressVideoAdLoader.this.adsByPosition.keyAt(i);
                if (keyAt != ExpressVideoAdLoader.this.currentPosition) {
                    destroyAll(ExpressVideoAdLoader.this.adsByPosition.get(keyAt));
                }
            }
        }

        @Override
        public int getErrorCode() {
            return -2007002;
        }

        /**
         * This and the following video callbacks use the same group and position gate as
         * onAdClick, but send no tracking event.
         */
        public void onVideoComplete(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoAdComplete(nativeExpressVideoAd);
                }
            }
        }

        public void onVideoPause(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoAdPaused(nativeExpressVideoAd);
                }
            }
        }

        public void onVideoStart(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoAdStartPlay(nativeExpressVideoAd);
                }
            }
        }

        public void onVideoContinue(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoAdContinuePlay(nativeExpressVideoAd);
                }
            }
        }

        public void onVideoFail(NativeExpressVideoAd nativeExpressVideoAd, int code, String message) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoError(nativeExpressVideoAd, code, message);
                }
            }
        }

        /**
         * Unlike the other video callbacks, this one runs only when AdSdkHelper.isFusionSdkReady()
         * returns true, and it swallows any exception.
         */
        public void onVideoLoad(NativeExpressVideoAd nativeExpressVideoAd) {
            try {
                if (AdSdkHelper.isFusionSdkReady() && this.position == ExpressVideoAdLoader.this.groupIndex) {
                    ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                    if (expressVideoAdLoader.listener == null || this.adIndex != expressVideoAdLoader.currentPosition) {
                        return;
                    }
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onVideoLoad(nativeExpressVideoAd);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex && index == ExpressVideoAdLoader.this.currentPosition) {
                AdSdkHelper.sendEvent(ExpressVideoAdLoader.this.activity, 4000, this.ad);
            }
        }

        @Override
        public void onError(int sourceType, int code, String message) {
            // Adapter errors go to the base task's onFailure with source type, code and message
            // unchanged.
            onFailure(sourceType, code, message);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex && index == ExpressVideoAdLoader.this.currentPosition) {
                AdSdkHelper.sendEvent(ExpressVideoAdLoader.this.activity, 5000, this.ad);
            }
        }

        /**
         * Retry clicks are accepted and ignored.
         */
        public void onRetry(NativeExpressVideoAd nativeExpressVideoAd) {
        }

        public void onAdShow(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                // As with clicks, the show event is sent for any position of the current group;
                // only the listener call needs the current position.
                AdSdkHelper.sendEvent(ExpressVideoAdLoader.this.activity, 2000, this.ad);
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onAdShow(nativeExpressVideoAd);
                }
            }
        }

        public void onRenderOk(NativeExpressVideoAd nativeExpressVideoAd) {
            int position = this.position;
            int index = this.adIndex;
            if (position == ExpressVideoAdLoader.this.groupIndex) {
                ExpressVideoAdLoader expressVideoAdLoader = ExpressVideoAdLoader.this;
                if (expressVideoAdLoader.listener != null && index == expressVideoAdLoader.currentPosition) {
                    ((NativeExpressVideoAdListener) expressVideoAdLoader.listener).onRenderSuccess(nativeExpressVideoAd);
                }
            }
        }
    }
}
