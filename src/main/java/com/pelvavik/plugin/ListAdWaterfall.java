package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List waterfall: every slot of the current group loads at once, each slot being its own adapter
 * and timeout. The lowest slot that succeeds is handed to the app once all slots before it have
 * failed; a group whose slots all fail moves on to the next group, and after the last group the
 * listener gets the error.
 */
public abstract class ListAdWaterfall implements AdGroupsListener {
    public final Activity activity;
    public final int adSlotType;
    public final CommonListener listener;
    public List<List<AdConfig>> adGroups;
    public int groupIndex;
    /** Slots of the current group in start order, and the index of the first one not yet failed. */
    public final List<TimeoutAdLoader> slots = new ArrayList<>();
    public int headIndex;
    public int failedCount;
    /** The slot whose ads went to the app; only its events reach the app. */
    public TimeoutAdLoader deliveredSlot;
    public final AdErrorHolder matcher = new AdErrorHolder();

    public ListAdWaterfall(Activity activity, int adSlotType, CommonListener listener) {
        this.activity = activity;
        this.adSlotType = adSlotType;
        this.listener = listener;
    }

    public abstract TimeoutAdLoader createSlot(Activity activity, AdConfig config, int priority, int type);

    public abstract void onResult(List results);

    /** The error code for "no ad match". */
    public abstract int getAdCount();

    @Override
    public void onAdGroups(List<List<AdConfig>> groups) {
        this.groupIndex = 0;
        this.adGroups = groups;
        loadGroup();
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(0, code, msg);
        }
    }

    public final void loadGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                slots.clear();
                headIndex = 0;
                failedCount = 0;
                deliveredSlot = null;
                for (AdConfig config : adGroups.get(groupIndex)) {
                    TimeoutAdLoader slot = createSlot(activity, config, config.priority, adSlotType);
                    if (slot != null) {
                        slots.add(slot);
                        slot.mainHandler.postDelayed(slot, config.displayDelayMs);
                    }
                }
                if (slots.isEmpty()) {
                    groupIndex++;
                    loadGroup();
                    return;
                }
                // All slots are counted before any of them loads, so an early failure cannot end
                // the group too soon.
                for (TimeoutAdLoader slot : new ArrayList<>(slots)) {
                    slot.loadSafely();
                }
            } else if (listener != null) {
                if (matcher == null || !matcher.reportError(activity, listener, adGroups)) {
                    listener.onError(0, getAdCount(), "no ad match");
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void onSlotSuccess(TimeoutAdLoader slot, List results) {
        if (slot == null || !slots.contains(slot) || slot.finished) {
            return;
        }
        slot.finished = true;
        slot.loadState = AdLoaderBase.LoadState.SUCCESS;
        slot.mainHandler.removeCallbacks(slot);
        if (deliveredSlot != null) {
            return;
        }
        if (results != null) {
            slot.results.addAll(results);
        }
        if (slots.indexOf(slot) == headIndex) {
            deliver(slot);
        }
    }

    public void onSlotError(TimeoutAdLoader slot, int type, int code, String msg) {
        if (slot == null || !slots.contains(slot) || slot.finished) {
            return;
        }
        slot.finished = true;
        slot.loadState = AdLoaderBase.LoadState.ERROR;
        slot.mainHandler.removeCallbacks(slot);
        if (matcher != null) {
            matcher.setError(type, code, msg);
        }
        // Once a slot went to the app, the failures of the others stay inside the loader.
        if (deliveredSlot != null) {
            return;
        }
        failedCount++;
        if (slots.indexOf(slot) == headIndex) {
            // Move past the failed slots; a slot that already succeeded there is handed out now.
            while (headIndex < slots.size() && slots.get(headIndex).isError()) {
                headIndex++;
            }
            if (headIndex < slots.size() && slots.get(headIndex).loadState == AdLoaderBase.LoadState.SUCCESS) {
                deliver(slots.get(headIndex));
            }
        }
        if (failedCount == slots.size()) {
            groupIndex++;
            loadGroup();
        }
    }

    public boolean isSlotReady(TimeoutAdLoader slot) {
        return slot != null && slot == deliveredSlot;
    }

    public final void deliver(TimeoutAdLoader slot) {
        deliveredSlot = slot;
        try {
            onResult(slot.results);
        } catch (Throwable ignored) {
        }
    }
}
