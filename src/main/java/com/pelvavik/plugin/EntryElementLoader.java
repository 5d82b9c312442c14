/*
 * Loads entry elements for ad slots of type 10 and hands results to the listener in request order.
 * loadAd creates an EntryLoadRequest task and an EntryElementAdapter for each such slot, starts
 * the task's timeout, numbers the task with loadedCount and starts loading; slots of other types
 * are ignored. A task's result is stored under its index only if it belongs to the current group,
 * is its first result and no request has been made yet. startLoad then continues when that index
 * is the current one.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.entry.EntryElement;
import com.pelvavik.fusionsdk.ads.entry.EntryElementListener;

import java.util.List;

public class EntryElementLoader extends AdRequestLoader<EntryElement, EntryElementListener> {
    public EntryElementLoader(Activity activity, EntryElementListener listener) {
        super(activity, listener);
    }


    @Override
    public void loadAd(AdConfig ad) {
        int adSlotType = ad.adSlotType;
        if (adSlotType == 10) {
            // The task takes loadedCount before the increment, so the first type-10 slot gets
            // index 0 and the second gets index 1.
            EntryLoadRequest task = new EntryLoadRequest(this.groupIndex, loadedCount, ad);
            AdLoaderBase<EntryElementListener> loader = new EntryElementAdapter(activity, ad, task);
            task.scheduleTimeout();
            loadedCount++;
            loader.loadSafely();
        }
    }

    @Override
    public int getErrorCode() {
        return -2009001;
    }

    public class EntryLoadRequest extends AdRequestLoader<EntryElement, EntryElementListener>.AdTask implements EntryElementListener {

        public EntryLoadRequest(int position, int adIndex, AdConfig ad) {
            super(position, adIndex, ad);
        }

        @Override
        public int getErrorCode() {
            return -2009002;
        }

        @Override
        public void doLoad() {
            // Delivers the list stored for the current position, which is null if no result has
            // been stored there.
            if (listener != null) {
                ((EntryElementListener) listener).onEntryLoad(adsByPosition.get(currentPosition));
            }
        }

        @Override
        public void onEntryLoad(List<EntryElement> list) {
            // Any pending timeout on the task's handler is cleared before the checks, so even a
            // discarded result stops the timer.
            super.handler.removeCallbacksAndMessages(null);
            Integer.valueOf(position);
            Integer.valueOf(adIndex);
            // Results from an older group are dropped. Only the first callback per task counts,
            // and one arriving after hasRequested is set is not stored.
            if (position == groupIndex) {
                if (!hasFinished) {
                    hasFinished = true;
                    if (!hasRequested) {
                        adsByPosition.put(adIndex, list);
                        // Sends event type 1 for this ad config once its list is stored.
                        AdSdkHelper.sendEvent(EntryElementLoader.this.activity, 1, ad);
                        if (adIndex == currentPosition) {
                            Integer.valueOf(position);
                            Integer.valueOf(adIndex);
                            startLoad();
                        }
                    } else {
                        Integer.valueOf(position);
                        Integer.valueOf(adIndex);
                    }
                } else {
                    Integer.valueOf(position);
                    Integer.valueOf(adIndex);
                }
            } else {
                Integer.valueOf(position);
                Integer.valueOf(adIndex);
            }
        }

        @Override
        public void onError(int position, int code, String message) {
            // Errors go through the base task's onFailure, using the position passed by the
            // adapter.
            onFailure(position, code, message);
        }


    }
}
