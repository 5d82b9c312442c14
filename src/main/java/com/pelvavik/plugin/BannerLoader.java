/*
 * onAdGroups resets the loader and calls loadNextGroup, which clears the per-group state and hands
 * the group's configs to loadAdGroup. loadAdGroup builds one adapter per matching config, each
 * with a LoadTask from createTimeoutTask that gets the next index and a timeout. Tasks report into
 * shared state: loadedAds and failedSequences keyed by index, adSequence as the index being waited
 * on, and cancelled once a banner is delivered. Each task stores the group number it was made in
 * and ignores or destroys results once groupIndex has moved on.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a banner as a waterfall, like InterstitialLoader: every ad in a group loads in parallel,
 * and the lowest-index success is put into the app's container once all lower indices have
 * failed. If a whole group fails, the next group is tried, and after the last group an error is
 * reported.
 */
public class BannerLoader implements AdGroupsListener {
    public List<List<AdConfig>> adGroups;
    /**
     * Index into adGroups of the group now loading; LoadTasks compare their own copy with it to
     * detect stale callbacks.
     */
    public int groupIndex;
    /**
     * The index the waterfall waits on: only this index is delivered, and only its show, click,
     * close and download events reach the app.
     */
    public int adSequence;
    public final SparseArray<AdBase> loadedAds = new SparseArray<>();
    public final List<Integer> failedSequences = new ArrayList<>();
    /**
     * Keeps the errors set by every task so that, after the last group, reportError can report one
     * to the app before the generic error is used.
     */
    public final AdErrorHolder errorHolder = new AdErrorHolder();
    public final AdViewContainer adViewContainer = new AdViewContainer();
    public AdBase currentAd = null;
    /**
     * Set once a banner is delivered; later results of the same group are then destroyed instead
     * of stored. onAdGroups clears it.
     */
    public boolean cancelled;
    public final Activity activity;
    public final ViewGroup container;
    public final BannerAdListener adListener;
    /**
     * Count of tasks made for the current group, which is also the index the next task gets.
     */
    public int pendingCount;
    /** True while the current group's loaders are being started. */
    public boolean starting;

    public BannerLoader(Activity activity, ViewGroup container, BannerAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adListener = listener;
    }

    public final void loadAdGroup(List<AdConfig> adList) {
        // While starting is true, a loader that fails synchronously inside loadSafely cannot move
        // to the next group from onError; the check after the loop does that once the count is
        // final.
        starting = true;
        for (int i = 0; i < adList.size(); i++) {
            AdConfig ad = adList.get(i);
            AdBase adLoader = null;
            // A config whose slot type or priority matches no branch starts nothing and is not
            // counted.
            if (ad.adSlotType == 1) {
                if (ad.priority == 1) {
                    adLoader = new NativeBannerAd(activity, ad, adViewContainer, createTimeoutTask(ad));
                } else if (ad.priority == 3) {
                    adLoader = new ExpressBannerAd(activity, ad, adViewContainer, createTimeoutTask(ad));
                } else if (ad.priority == 13) {
                    adLoader = new QyBannerAdapter(activity, ad, adViewContainer, createTimeoutTask(ad));
                } else if (ad.priority == 15) {
                    adLoader = new HuaweiBannerAd(activity, ad, adViewContainer, createTimeoutTask(ad));
                }
            } else if (ad.adSlotType == 6) {
                adLoader = new NativeExpressAdapter(activity, ad, adViewContainer, createTimeoutTask(ad));
            }
            if (adLoader != null) {
                // The slot's task also takes its download events.
                adLoader.setDownloadListener((DownloadCallback) adLoader.listener);
                adLoader.loadSafely();
            }
        }
        starting = false;
        // Moves on when no config matched any branch, or when every started loader has already
        // failed; for three configs with one unmatched, pendingCount is 2 and both failures are
        // needed.
        if (pendingCount <= 0 || failedSequences.size() == pendingCount) {
            groupIndex++;
            loadNextGroup();
        }
    }

    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                List<AdConfig> adList = adGroups.get(groupIndex);
                // Per-group state is cleared before the new group starts, so indices restart at 0.
                pendingCount = 0;
                adSequence = 0;
                loadedAds.clear();
                failedSequences.clear();
                loadAdGroup(adList);
            } else {
                // The errorHolder gets the first chance to report the last recorded error; if
                // reportError returns false, the generic "no ad match" error is sent.
                if (adListener != null && (errorHolder == null ||
                        !errorHolder.reportError(activity, adListener, adGroups))) {
                    adListener.onError(0, -2001001, "no ad match");
                }
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onAdGroups(List<List<AdConfig>> groups) {
        groupIndex = 0;
        cancelled = false;
        adGroups = groups;
        loadNextGroup();
    }

    /**
     * Failure to obtain the groups themselves is passed to the app with type 0.
     */
    @Override
    public void onError(int code, String error) {
        if (adListener != null) {
            adListener.onError(0, code, error);
        }
    }

    public final BannerSlotListener createTimeoutTask(AdConfig ad) {
        // The task's index is pendingCount before the increment: the third matching config gets
        // index 2 and leaves pendingCount at 3. The timeout fires after displayDelayMs and goes
        // through onError as "time out".
        LoadTask task = new LoadTask(groupIndex, pendingCount, ad);
        task.timeoutHandler.postDelayed(task, ad.displayDelayMs);
        pendingCount++;
        return task;
    }

    public class LoadTask implements BannerSlotListener, DownloadCallback, Runnable {
        public final int groupIndex;
        public final int adIndex;
        public final AdConfig adInfo;
        public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
        /**
         * Makes each task count once: after a timeout, a late load is destroyed, and a late error
         * is only recorded.
         */
        public boolean finished;

        public LoadTask(int groupIndex, int adIndex, AdConfig ad) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adInfo = ad;
        }

        @Override
        public void run() {
            onError(adInfo.priority, -2001002, "time out");
        }

        @Override
        public void onAdLoaded(AdBase ad) {
            // Clears the pending timeout so this task cannot also fail later.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (groupIndex == BannerLoader.this.groupIndex && !finished) {
                finished = true;
                if (!cancelled) {
                    // A loaded ad above the head waits here. With indices 0, 1 and 2, if 1 loads
                    // first it is stored; when 0 fails, advance moves the head to 1 and delivers
                    // it.
                    loadedAds.put(adIndex, ad);
                    AdSdkHelper.sendEvent(activity, 1, adInfo);
                    if (adIndex == adSequence) {
                        deliverAd();
                    }
                    return;
                }
            }
            // A stale group, a late result or another ad of a delivered group is destroyed; the
            // delivered banner reloading itself (a refresh) is kept.
            if (ad != currentAd) {
                ad.destroy();
            }
        }

        /**
         * Puts the head ad's view into the app's container and destroys the other loaded ads of
         * the group.
         */
        public final void deliverAd() {
            try {
                // cancelled is set first so any result of this group arriving later is destroyed
                // rather than stored.
                cancelled = true;
                AdBase ad = loadedAds.get(adSequence);
                currentAd = ad;
                adViewContainer.attachDispatchView(activity, container);
                adViewContainer.attachView(activity, ad.getView());
                for (int s = 0; s < loadedAds.size(); s++) {
                    AdBase other = loadedAds.valueAt(s);
                    if (other != ad) {
                        other.destroy();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Moves the head past failed indices and stops at the first index that is neither loaded
         * nor failed, to wait for it.
         */
        public final void advance() {
            // Recursion skips runs of failed indices; past the last index nothing is loaded or
            // failed, so it stops, and the group change is left to onError.
            adSequence++;
            if (loadedAds.get(adSequence) != null) {
                deliverAd();
            } else if (failedSequences.contains(adSequence)) {
                advance();
            }
        }

        @Override
        public void onError(int code, int subCode, String message) {
            // The error is recorded even for stale tasks, so errorHolder always holds the latest
            // error seen.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (errorHolder != null) {
                errorHolder.setError(code, subCode, message);
            }
            if (groupIndex == BannerLoader.this.groupIndex && !finished) {
                finished = true;
                if (!cancelled) {
                    failedSequences.add(adIndex);
                    // Each counted failure sends event 7000 with the sub-code as text.
                    AdSdkHelper.sendFailEvent(activity, 7000, adInfo, String.valueOf(subCode), message);
                    if (adSequence == adIndex) {
                        advance();
                    }
                    // When every started loader has failed, the next group is loaded.
                    if (!starting && failedSequences.size() == pendingCount) {
                        BannerLoader.this.groupIndex++;
                        loadNextGroup();
                    }
                }
            }
        }

        @Override
        public void onAdClicked(View view) {
            // The click event is sent for any task of the current group, but the app hears only
            // the head's click, and not when AdSdkHelper.isFlagEnabled is true for this config.
            if (groupIndex == BannerLoader.this.groupIndex) {
                AdSdkHelper.reportCallback(adViewContainer, adInfo);
                boolean click = AdSdkHelper.isFlagEnabled(adInfo);
                AdSdkHelper.sendEvent(activity, 3000, adInfo);
                if (adListener != null && adIndex == adSequence && !click) {
                    adListener.onAdClicked();
                }
            }
        }

        @Override
        public void onAdShowed() {
            if (groupIndex == BannerLoader.this.groupIndex) {
                // Show event 2000 is sent for any task of the current group; the app's onAdShow
                // only for the head.
                AdSdkHelper.sendEvent(activity, 2000, adInfo);
                if (adListener != null && adIndex == adSequence) {
                    adListener.onAdShow();
                }
            }
        }

        @Override
        public void onAdClosed() {
            if (groupIndex == BannerLoader.this.groupIndex) {
                if (adListener != null && adIndex == adSequence) {
                    adListener.onAdClosed();
                }
            }
        }

        @Override
        public void onDownloadFinished(long totalSize, String fileName, String appName) {
            // Download-finished (4000) and installed (5000) events are sent only for the head ad
            // of the current group.
            if (groupIndex == BannerLoader.this.groupIndex && adIndex == adSequence) {
                AdSdkHelper.sendEvent(activity, 4000, adInfo);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (groupIndex == BannerLoader.this.groupIndex && adIndex == adSequence) {
                AdSdkHelper.sendEvent(activity, 5000, adInfo);
            }
        }
    }
}
