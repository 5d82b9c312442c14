/*
 * Waterfall loader for entry pages. requestAd starts one ContentEntryLoader per matching config,
 * each with a callback that carries the current group and the next slot index. Callbacks drop
 * results from an older group, from a second report, or after the waterfall has stopped. Otherwise
 * they cache the page by slot and dispatch when that slot is the one the waterfall is waiting on.
 * load then hands the cached page to the listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.entry.EntryPage;
import com.pelvavik.fusionsdk.ads.entry.EntryPageListener;

public class EntryPageLoader extends AdWaterfall<EntryPage, EntryPageListener> {
  public EntryPageLoader(Activity activity, EntryPageListener listener) {
    super(activity, listener);
  }

  @Override
  public void requestAd(AdConfig config){
    // Only configs with both adSlotType and priority equal to 10 are loaded; any other config is
    // ignored without a report.
    if(config.adSlotType == 10 && config.priority == 10) {
      AdLoaderBase<EntryPageListener> loader;
      EntryPageCallback task = new EntryPageCallback(groupIndex, expectedCount, config);
      loader = new ContentEntryLoader(activity, config, task);
      // The timeout is armed before expectedCount advances and before loading starts, so a
      // synchronous result can still cancel it. The task keeps the pre-increment count as its slot
      // index.
      task.scheduleTimeout();
      expectedCount++;
      loader.loadSafely();
    }
  }
 @Override
 public int getErrorCode() { return -2010001; }

  public class EntryPageCallback extends AdWaterfall<EntryPage, EntryPageListener>.AdTask implements EntryPageListener {
    public EntryPageCallback(int groupIndex, int slotIndex, AdConfig config) {
      super(groupIndex, slotIndex, config);
    }

    @Override
    public void load(){
      // Reads the page stored under the loader's current slotIndex, which may be null if that slot
      // has not cached a page.
      if(EntryPageLoader.this.listener != null) ((EntryPageListener) EntryPageLoader.this.listener).onEntryPageLoad((EntryPage) EntryPageLoader.this.adCache.get(EntryPageLoader.this.slotIndex));
    }

    @Override
    public int getTimeoutErrorCode(){
      return -2010002;
    }

    @Override
    public void onEntryPageLoad(EntryPage entryPage) {
      // Clears every pending message on the handler, including the timeout scheduled in requestAd.
      handler.removeCallbacksAndMessages(null);
      Integer.valueOf(groupIndex);
      Integer.valueOf(slotIndex);
      // The callback's group no longer matches the loader's, so the result belongs to a finished
      // round and is dropped.
      if (groupIndex != EntryPageLoader.this.groupIndex) {
        Integer.valueOf(groupIndex);
        Integer.valueOf(slotIndex);
      } else if (reported) {
        Integer.valueOf(groupIndex);
        Integer.valueOf(slotIndex);
      } else {
        // Set before the stopped check, so a late result still counts as the one report for this
        // task.
        reported = true;
        if (stopped) {
          Integer.valueOf(groupIndex);
          Integer.valueOf(slotIndex);
        } else {
          adCache.put(slotIndex, entryPage);
          // Pages for later slots stay in the cache until the waterfall reaches them.
          if (slotIndex == EntryPageLoader.this.slotIndex) {
            Integer.valueOf(groupIndex);
            Integer.valueOf(slotIndex);
            dispatch();
          }
        }
      }
    }

    @Override
    public void onError(int priority, int errCode, String errMsg) {
      // Errors go through the shared waterfall failure path with the same three values.
      reportFailure(priority, errCode, errMsg);
    }
  }

}
