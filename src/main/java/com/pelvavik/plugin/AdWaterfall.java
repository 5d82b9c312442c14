/*
 * Runs an ad waterfall. onAdGroups stores ordered groups of AdConfig slots, and tryNextGroup
 * requests every slot of the current group through the subclass's requestAd, whose AdTask objects
 * report back later. The shared slotIndex cursor, the adCache of loaded ads and the failedSlots
 * list decide which slot is served next. Once every expected slot of a group has failed, the next
 * group starts. After the last group, the error goes through the AdErrorHolder, or as "no ad
 * match" when the holder declines.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AdWaterfall<T, L extends CommonListener> implements AdGroupsListener {
    public Activity activity;
    /**
     * Index of the group now being tried; each task compares its own copy against it to drop
     * reports from older groups.
     */
    public int groupIndex;
    public int slotIndex;
    public L listener;
    public List<List<AdConfig>> adGroups;
    /**
     * Reset to 0 for each group; the group is done once failedSlots reaches this count.
     */
    public int expectedCount;
    public boolean stopped;
    /** True while the current group's slots are being requested. */
    public boolean starting;
    /**
     * Loaded ads keyed by slot index within the current group, cleared along with failedSlots
     * whenever a group starts.
     */
    public SparseArray<T> adCache = new SparseArray<>();
    public List<Integer> failedSlots = new ArrayList<>();
    public final AdErrorHolder matchStrategy = new AdErrorHolder();

    public AdWaterfall(Activity activity, L listener) {
        this.activity = activity;
        this.listener = listener;
        this.stopped = false;
    }

    @Override
    public void onAdGroups(List<List<AdConfig>> slots) {
        // Every load restarts from the first group, not stopped.
        this.groupIndex = 0;
        this.stopped = false;
        this.adGroups = slots;
        tryNextGroup();
    }

    public final void tryNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                List<AdConfig> group = adGroups.get(groupIndex);
                this.expectedCount = 0;
                this.slotIndex = 0;
                this.adCache.clear();
                this.failedSlots.clear();

                int total = group.size();
                starting = true;
                for (int i = 0; i < total; i++) {
                    requestAd(group.get(i));
                }
                // Clearing the flag only after the loop keeps reportFailure from advancing the
                // group for failures raised during requestAd; the check below handles those.
                starting = false;

                // If the requests leave expectedCount at 0, or all of them failed at once, the
                // group is skipped at once through recursion.
                if (expectedCount <= 0 || failedSlots.size() == expectedCount) {
                    groupIndex++;
                    tryNextGroup();
                }
            } else if (listener != null) {
                if (matchStrategy == null || !matchStrategy.reportError(activity, listener, adGroups)) {
                    listener.onError(0, getErrorCode(), "no ad match");
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public abstract void requestAd(AdConfig slot);

    public abstract int getErrorCode();

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(0, code, msg);
        }
    }

    public abstract class AdTask implements Runnable {
        public int groupIndex;
        public int slotIndex;
        public AdConfig adItem;
        public Handler handler;
        public boolean reported;

        public AdTask(int groupIndex, int slotIndex, AdConfig adItem) {
            this.groupIndex = groupIndex;
            this.slotIndex = slotIndex;
            this.adItem = adItem;
            this.handler = new Handler(Looper.getMainLooper());
            this.reported = false;
        }

        public abstract void load();

        public abstract int getTimeoutErrorCode();

        // advances the waterfall's shared slot cursor, skipping slots that already failed
        public final void tryNextSlot() {
            // If the slot now under the cursor is cached, this task's dispatch runs; if that slot
            // also failed, the cursor moves again; a slot still pending ends the walk until it
            // reports. E.g. from cursor 0, with slot 1 failed and slot 2 cached, the walk ends at
            // 2 and dispatches.
            AdWaterfall.this.slotIndex++;
            if (adCache.get(AdWaterfall.this.slotIndex) != null) {
                dispatch();
            } else if (failedSlots.contains(AdWaterfall.this.slotIndex)) {
                tryNextSlot();
            }
        }

        public void dispatch() {
            try {
                // Set before load so that failures arriving afterwards are neither counted nor
                // used to advance; exceptions from load are swallowed.
                stopped = true;
                load();
            } catch (Exception ignored) {
            }
        }

        public void scheduleTimeout() {
            handler.postDelayed(this, adItem.displayDelayMs);
        }

        @Override
        public void run() {
            reportFailure(adItem.priority, getTimeoutErrorCode(), "time out");
        }

        public void reportFailure(int networkType, int errorCode, String errorMsg) {
            Integer group = groupIndex;
            Integer slot = slotIndex;
            group = networkType;
            group = errorCode;
            if (matchStrategy != null) {
                matchStrategy.setError(networkType, errorCode, errorMsg);
            }
            // Each task owns its Handler, so this cancels only its own pending timeout, which then
            // cannot fire after a real failure.
            handler.removeCallbacksAndMessages(null);
            if (groupIndex == AdWaterfall.this.groupIndex) {
                // reported makes a slot count only once, e.g. when a real error and its timeout
                // both arrive.
                if (!reported) {
                    reported = true;
                    if (!stopped) {
                        failedSlots.add(slotIndex);
                        AdSdkHelper.sendFailEvent(activity, 7000, adItem, String.valueOf(errorCode), errorMsg);
                        // Only a failure of the slot under the cursor moves the cursor; other
                        // failures just wait in failedSlots. With three slots where 1 and 2 fail
                        // first, slot 0's failure walks the cursor to 3, and the count of 3 then
                        // starts the next group.
                        if (slotIndex == AdWaterfall.this.slotIndex) {
                            group = groupIndex;
                            slot = slotIndex;
                            tryNextSlot();
                        }
                        if (!starting && failedSlots.size() == expectedCount) {
                            AdWaterfall.this.groupIndex++;
                            tryNextGroup();
                        }
                    } else {
                        group = groupIndex;
                        slot = slotIndex;
                    }
                } else {
                    group = groupIndex;
                    slot = slotIndex;
                }
            } else {
                group = groupIndex;
                slot = slotIndex;
            }
        }
    }
}
