/*
 * Loads ads one group at a time. onAdGroups stores a list of config groups, and loadNext calls the
 * subclass's loadAd for every config in the current group. It moves to the next group when no slot
 * was counted as started, or when every started slot has failed. Inner AdTask objects handle one
 * slot each on the main looper: they post a timeout, record errors in the shared matcher, note
 * failed slot indexes, and can pass the turn to the next slot or start the next group. When no
 * groups remain, the matcher may report a stored error; otherwise the listener gets "no ad match".
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AdRequestLoader<T, L extends CommonListener> implements AdGroupsListener {
   /**
    * Index of the slot whose turn it is, as checkNext sees it; loadNext resets it to 0 for each
    * group.
    */
   public int currentPosition;
   /**
    * Set by AdTask.startLoad and cleared by onAdGroups; while it is true, AdTask.onFailure only
    * marks the task finished and neither records the failure nor advances.
    */
   public boolean hasRequested;
   public Activity activity;
   public L listener;
   /**
    * Slot indexes of the current group that have failed; loadNext and onFailure compare its size
    * with loadedCount to decide when the whole group is exhausted.
    */
   public List<Integer> matchedPositions;
   public final AdErrorHolder matcher;
   public List<List<AdConfig>> adGroups;
   /**
    * Ads keyed by slot index; checkNext starts a load for the next index that has an entry here.
    */
   public SparseArray<List<T>> adsByPosition;
   public int groupIndex;
   /**
    * Nothing in this class raises it above 0; if it is still 0 after the group's loadAd calls,
    * loadNext skips straight to the next group.
    */
   public int loadedCount;
   /** True while the current group's slots are being started. */
   public boolean starting;


   public AdRequestLoader(Activity activity, L listener) {
      this.adsByPosition = new SparseArray<>();
      this.matchedPositions = new ArrayList<>();
      this.matcher = new AdErrorHolder();
      this.activity = activity;
      this.listener = listener;
      this.hasRequested = false;
   }

   public abstract int getErrorCode();

   public abstract void loadAd(AdConfig config);

   @Override
   public void onAdGroups(List<List<AdConfig>> groups) {
      // Resetting both fields lets a new set of groups start from the first group with failure
      // tracking active again.
      this.groupIndex = 0;
      this.hasRequested = false;
      this.adGroups = groups;
      this.loadNext();
   }

   public final void loadNext() {
      try {
         // adGroups must have been set by onAdGroups first; a null list throws inside the outer
         // try, and the failure is swallowed without telling the listener.
         if(this.groupIndex < this.adGroups.size()) {
            List<AdConfig> group = this.adGroups.get(this.groupIndex);
            this.loadedCount = 0;
            this.currentPosition = 0;
            // Per-group state is cleared before any loadAd call so that counts and ads from the
            // previous group cannot satisfy this group's checks.
            this.adsByPosition.clear();
            this.matchedPositions.clear();
            int size = group.size();
            // While this is true, AdTask.onFailure does not advance the group, so failures
            // reported synchronously from loadAd cannot start the next group in the middle of this
            // loop; the check below handles that case afterwards.
            this.starting = true;

            for(int index = 0; index < size; ++index) {
               try {
                  this.loadAd(group.get(index));
               } catch (Throwable e) {
                  // a config that throws starts nothing; the others still load
               }
            }

            this.starting = false;
            // Example: a group of 3 configs with loadedCount 2 and two recorded failures gives
            // size 2 == 2, so the next group loads; with loadedCount 0 it moves on at once.
            if(this.loadedCount <= 0 || this.matchedPositions.size() == this.loadedCount) {
               ++this.groupIndex;
               this.loadNext();
            }
         } else if(this.listener != null) {
            if(this.matcher != null) {
               // A true result means the matcher has already delivered an error to the listener,
               // so the generic one is skipped.
               if(this.matcher.reportError(this.activity, this.listener, this.adGroups)) {
                  return;
               }
            }

            this.listener.onError(0, this.getErrorCode(), "no ad match");
         }
      } catch (Throwable e) {
         // ignored
      }

   }

   /**
    * Errors from the group source are forwarded with platform 0, the same platform value loadNext
    * uses.
    */
   @Override
   public void onError(int code, String message) {
      if(this.listener != null) {
         this.listener.onError(0, code, message);
      }

   }

   /**
    * One slot's load attempt: position is the group index it was created for, and adIndex is its
    * slot index within that group. As a Runnable it is the timeout callback.
    */
   public abstract class AdTask implements Runnable {
      public int adIndex;
      public AdConfig ad;
      public Handler handler;
      public boolean hasFinished;
      public int position;

      public abstract void doLoad();

      public abstract int getErrorCode();

      public AdTask(int position, int adIndex, AdConfig ad) {
         this.position = position;
         this.adIndex = adIndex;
         this.ad = ad;
         // The handler posts to the main looper, so the timeout runs on the main thread and
         // onFailure can cancel it.
         this.handler = new Handler(Looper.getMainLooper());
         this.hasFinished = false;
      }

      /**
       * Passes the turn to the next slot. If that slot has ads, it starts loading; if it has
       * already failed, the method recurses to the slot after it; otherwise it stops and waits.
       * Example: currentPosition 0, slot 1 failed, slot 2 has ads, so it moves to 1, then to 2,
       * and starts loading slot 2.
       */
      public final void checkNext() {

         ++AdRequestLoader.this.currentPosition;
         if(AdRequestLoader.this.adsByPosition.get(AdRequestLoader.this.currentPosition) != null) {
            this.startLoad();
         } else if(AdRequestLoader.this.matchedPositions.contains(Integer.valueOf(AdRequestLoader.this.currentPosition))) {
            this.checkNext();
         }

      }

      public void startLoad() {
         try {
            // The flag is set before doLoad so that failures reported from then on no longer
            // advance the group; exceptions from doLoad are swallowed.
            AdRequestLoader.this.hasRequested = true;
            this.doLoad();
         } catch (Exception e) {
            // ignored
         }

      }

      /**
       * When displayDelayMs elapses, run reports a "time out" failure, unless onFailure has
       * already cleared the handler.
       */
      public void scheduleTimeout() {
         long timeoutMs = this.ad.displayDelayMs;
         Long.valueOf(timeoutMs);
         long delayMs = this.ad.displayDelayMs;
         this.handler.postDelayed(this, delayMs);
      }

      public void run() {
         // On timeout, the ad's priority is passed where a platform value is expected.
         this.onFailure(this.ad.priority, this.getErrorCode(), "time out");
      }

      /**
       * Always stores the error in the matcher and cancels the pending timeout. Further handling
       * applies only to an unfinished task whose position equals the current groupIndex.
       */
      public void onFailure(int platform, int code, String message) {
         String reason = null;
         Integer.valueOf(this.position);
         Integer.valueOf(this.adIndex);
         Integer.valueOf(platform);
         Integer.valueOf(code);
         if(AdRequestLoader.this.matcher != null) {
            AdRequestLoader.this.matcher.setError(platform, code, message);
         }

         // Removing every pending callback on this handler keeps the timeout from firing after a
         // failure has already been handled.
         this.handler.removeCallbacksAndMessages((Object)null);
         if(this.position == AdRequestLoader.this.groupIndex) {
            // hasFinished makes a task count only once, for example when a timeout follows an SDK
            // error.
            if(!this.hasFinished) {
               this.hasFinished = true;
               if(AdRequestLoader.this.hasRequested) {
                  Integer.valueOf(this.position);
                  Integer.valueOf(this.adIndex);
               } else {
                  // The slot index, not the group position, is what matchedPositions tracks.
                  AdRequestLoader.this.matchedPositions.add(Integer.valueOf(this.adIndex));
                  Activity currentActivity = AdRequestLoader.this.activity;
                  AdConfig config = this.ad;
                  String codeText = String.valueOf(code);
                  String detail;

                  // With code 0, a platform-specific reason text is inserted; a platform without a
                  // case leaves reason null, which becomes "null". Example: code 5 with message
                  // "x" gives "5||x".
                  if(code == 0) {
                     switch (platform) {
                         case 1:
                             reason = "其他异常";
                             break;
                         case 2:
                             reason = "广点通服务器异常";
                             break;
                         case 3:
                             reason = "穿山甲服务器异常";
                             break;
                         case 10:
                             reason = "快手服务器异常";
                             break;
                         default:
                             break;
                     }
                     detail = code + "||" + reason + "||" + message;
                  } else {
                     detail = code + "||" + message;
                  }

                  AdSdkHelper.sendFailEvent(currentActivity, 7000, config, codeText, detail);

                  // Only the slot whose turn it is passes the turn on; failures of later slots are
                  // simply recorded until checkNext reaches them.
                  if(AdRequestLoader.this.currentPosition == this.adIndex) {
                     Integer.valueOf(this.position);
                     Integer.valueOf(this.adIndex);
                     this.checkNext();
                  }

                  // Once every started slot of the group has failed, and the loadAd loop has
                  // finished, the next group is loaded.
                  if(!AdRequestLoader.this.starting && AdRequestLoader.this.matchedPositions.size() == AdRequestLoader.this.loadedCount) {
                     AdRequestLoader<T, L> loader = AdRequestLoader.this;
                     int current = loader.groupIndex;
                     loader.groupIndex = current + 1;
                     AdRequestLoader.this.loadNext();
                  }
               }
            } else {
               Integer.valueOf(this.position);
               Integer.valueOf(this.adIndex);
            }
         } else {
            Integer.valueOf(this.position);
            Integer.valueOf(this.adIndex);
         }

      }
   }
}
