/*
 * Loads interstitial ads from ordered groups of ad configs, one group at a time. onAdGroups starts
 * at group 0, loadNextGroup resets per-group state, and loadAdGroup starts a loader for each
 * supported config. Each loader reports to a LoadTask that holds its position in start order and a
 * timeout. Results land in loadedAds or failedSequences, and only the ad at position adSequence is
 * delivered, that position moving on as earlier ones fail. When every started loader of a group
 * has failed the next group is tried, and after the last group the request ends with an error.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialLoader implements AdGroupsListener {
    public List<List<AdConfig>> adGroups;
    /**
     * Index of the group now loading; each LoadTask copies it at creation and ignores callbacks
     * once it has moved on, so late results from an earlier group are dropped.
     */
    public int groupIndex;
    /**
     * Position whose ad is next in line; it starts at 0 and only advance raises it, so an ad
     * loaded at a higher position waits until every earlier one has failed.
     */
    public int adSequence;
    public final SparseArray<InterstitialAd> loadedAds = new SparseArray<>();
    public final List<Integer> failedSequences = new ArrayList<>();
    public final AdErrorHolder errorHolder = new AdErrorHolder();
    /**
     * The ad handed to the listener by deliverAd; LoadTask.onError tests it against its config to
     * route errors about that ad.
     */
    public InterstitialAd currentAd = null;
    /**
     * Set once an ad is delivered, so later results of the same group are discarded; onAdGroups
     * clears it.
     */
    public boolean cancelled;
    public final Activity activity;
    public final InterstitialAdListener adListener;
    /**
     * Number of loaders started in the current group, which is also the position the next LoadTask
     * receives.
     */
    public int pendingCount;
    /** True while the current group's loaders are being started. */
    public boolean starting;

    public InterstitialLoader(Activity activity, InterstitialAdListener listener) {
        this.activity = activity;
        this.adListener = listener;
        this.cancelled = false;
    }

    public static boolean setCancelled(InterstitialLoader loader, boolean cancelled) {
        loader.cancelled = cancelled;
        return cancelled;
    }

    /**
     * Picks a loader from adSlotType and, for type 2, from priority; a config matching no branch
     * starts nothing and adds nothing to pendingCount. For example, a group of [type 2 priority 3
     * provider 6, type 9] starts one ToutiaoFullScreenInterstitialAd at position 0 and skips the
     * second config.
     */
    public final void loadAdGroup(List<AdConfig> adList) {
        int count = adList.size();
        starting = true;
        for (int i = 0; i < count; i++) {
            AdConfig ad = adList.get(i);
            AdLoaderBase<InterstitialSlotListener> adLoader = null;
            if (ad.adSlotType == 2) {
                if (ad.priority == 1) {
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    adLoader = new NativeAdAdapter(activity, ad, listener);
                    bindListener(adLoader, listener);
                } else if (ad.priority == 2) {
                    InterstitialSlotListener task = createTimeoutTask(ad);
                    adLoader = new GdtInterstitialAd(activity, ad, task);
                } else if (ad.priority == 3) {
                    int adProvider = ad.adProvider;
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    if (adProvider == 6) {
                        adLoader = new ToutiaoFullScreenInterstitialAd(activity, ad, listener);
                    } else {
                        adLoader = new TtInteractionAd(activity, ad, listener);
                    }
                    bindListener(adLoader, listener);
                }else if (ad.priority == 8) {
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    adLoader = new BaiduInterstitialAd(activity, ad, listener);
                }else if (ad.priority == 0x11) {
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    adLoader = new KlevinInterstitialAd(activity, ad, listener);
                }else if (ad.priority == 0xe) {
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    adLoader = new JdInterstitialAdapter(activity, ad, listener);
                } else if (ad.priority == 0xf) {
                    InterstitialSlotListener listener = createTimeoutTask(ad);
                    adLoader = new HuaweiInterstitialAd(activity, ad, listener);
                }
            }else if (ad.adSlotType == 6) {
                InterstitialSlotListener listener = createTimeoutTask(ad);
                adLoader = new NativeExpressInterstitialAd(activity, ad, listener);
                bindListener(adLoader, listener);
            } else if (ad.adSlotType == 5) {
                InterstitialSlotListener listener = createTimeoutTask(ad);
                adLoader = new SplashDialogAd(activity, ad, listener);
                bindListener(adLoader, listener);
            }
            if (adLoader != null) {
                // If loadSafely reports failure before returning, starting is still true, so
                // onError records it but leaves the group switch to the check after the loop.
                adLoader.loadSafely();
            }
        }
        starting = false;
        // If nothing was started in this group, or all of it failed at once, move on to the next one.
        if (pendingCount <= 0 || failedSequences.size() == pendingCount) {
            groupIndex++;
            loadNextGroup();
        }
    }

    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                List<AdConfig> adList = adGroups.get(groupIndex);
                pendingCount = 0;
                adSequence = 0;
                loadedAds.clear();
                failedSequences.clear();
                loadAdGroup(adList);
            } else {
                // After the last group, errorHolder may report the error it recorded. Otherwise the
                // generic "no ad match" error is sent.
                if (adListener != null && (errorHolder == null ||
                        !errorHolder.reportError(activity, adListener, adGroups))) {
                    adListener.onError(0, -2002001, "no ad match");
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

    @Override
    public void onError(int code, String error) {
        if (adListener != null) {
            adListener.onError(0, code, error);
        }
    }

    /**
     * LoadTask is both listener types, so for the loaders passed here the task also receives
     * download and install callbacks.
     */
    public final void bindListener(AdLoader loader, InterstitialSlotListener downloadListener) {
        if (downloadListener != null && loader != null) {
            if (downloadListener instanceof DownloadCallback &&
                    loader instanceof AdLoaderBase) {
                ((AdLoaderBase<?>) loader).setDownloadListener((DownloadCallback) downloadListener);
            }
        }
    }

    public final InterstitialSlotListener createTimeoutTask(AdConfig ad) {
        // The position is pendingCount before the increment, so positions run 0, 1, 2 in start
        // order. The timeout fires after displayDelayMs on the main looper unless a result removes
        // it first.
        LoadTask task = new LoadTask(groupIndex, pendingCount, ad);
        task.timeoutHandler.postDelayed(task, task.adInfo.displayDelayMs);
        pendingCount++;
        return task;
    }

    /**
     * finished lets only the first of success, failure or timeout count for this loader; later
     * callbacks are ignored or destroyed.
     */
    public class LoadTask implements InterstitialSlotListener, DownloadCallback, Runnable {
        public final int groupIndex;
        public final int adIndex;
        public final AdConfig adInfo;
        public final Handler timeoutHandler;
        public boolean finished;

        public LoadTask(int groupIndex, int adIndex, AdConfig ad) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adInfo = ad;
            this.timeoutHandler = new Handler(Looper.getMainLooper());
            this.finished = false;
        }

        @Override
        public void run() {
            onError(adInfo.priority, -2002002, "time out");
        }

        @Override
        public void onLoaded(InterstitialAd interstitialAd) {
            // Removing the timeout first keeps it from reporting an error after success.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                if (!finished) {
                    finished = true;
                    if (!cancelled) {
                        loadedAds.put(adIndex, interstitialAd);
                        AdSdkHelper.sendEvent(activity, 1, adInfo);
                        if (adIndex == adSequence) {
                            deliverAd();
                        }
                        return;
                    }
                }
            }
            // Ads from an earlier group, repeated callbacks, and results after delivery are
            // destroyed instead of stored.
            interstitialAd.destroy();
        }

        /**
         * Cancelling before the handoff stops any other result of this group from being delivered;
         * then every other stored ad is destroyed, e.g. with ads at 0 and 2 and adSequence 0, the
         * ad at 2 is destroyed.
         */
        public final void deliverAd() {
            try {
                setCancelled(InterstitialLoader.this, true);
                InterstitialAd ad = null;
                if (adListener != null) {
                    ad = loadedAds.get(adSequence);
                    currentAd = ad;
                    adListener.onInterstitialAdLoad(ad);
                }
                int size = loadedAds.size();
                for (int s = 0; s < size; s++) {
                    int index = loadedAds.keyAt(s);
                    if (index != adSequence) {
                        InterstitialAd otherAd = loadedAds.get(index);
                        if (otherAd != null && ad != otherAd) {
                            otherAd.destroy();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Positions 0 and 1 failed and 2 loaded: after 0 fails, the walk goes to 1, skips it as
         * failed, reaches 2 and delivers it. A position still loading stops the walk until its own
         * callback arrives.
         */
        public final void advance() {
            adSequence++;
            InterstitialAd ad = loadedAds.get(adSequence);
            if (ad != null) {
                deliverAd();
            } else {
                if (failedSequences.contains(adSequence)) {
                    advance();
                }
            }
        }

        @Override
        public void onError(int code, int subCode, String message) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (errorHolder != null) {
                errorHolder.setError(code, subCode, message);
            }
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                // When AdSdkHelper.isInstanceOfAdType accepts currentAd for this config, the error
                // goes straight to the listener with a fixed message instead of counting as a
                // group failure.
                if (AdSdkHelper.isInstanceOfAdType(currentAd, adInfo)) {
                    if (adListener != null) {
                        adListener.onError(adInfo != null ? adInfo.priority : -1, subCode, "请稍后重试");
                    }
                } else {
                    if (!finished) {
                        finished = true;
                        if (!cancelled) {
                            failedSequences.add(adIndex);
                            AdSdkHelper.sendFailEvent(activity, 7000, adInfo, String.valueOf(subCode), message);
                            // Only a failure at the next-in-line position moves adSequence;
                            // failures further on wait in failedSequences until advance skips
                            // them.
                            if (adSequence == adIndex) {
                                advance();
                            }
                            // advance runs first. When every loader of the group has failed, the
                            // next group is loaded.
                            if (!starting && failedSequences.size() == pendingCount) {
                                InterstitialLoader.this.groupIndex++;
                                loadNextGroup();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onClicked() {
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                // The click event is always sent, but onAdClicked fires only for the next-in-line
                // ad and only when isFlagEnabled is false for its config.
                boolean click = AdSdkHelper.isFlagEnabled(adInfo);
                AdSdkHelper.sendEvent(activity, 3000, adInfo);
                if (adListener != null && adIndex == adSequence && !click) {
                    adListener.onAdClicked();
                }
            }
        }

        @Override
        public void onClosed() {
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                if (adListener != null && adIndex == adSequence) {
                    adListener.onAdClosed();
                }
            }
        }

        @Override
        public void onShown() {
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                AdSdkHelper.sendEvent(activity, 2000, adInfo);
                if (adListener != null && adIndex == adSequence) {
                    adListener.onAdShow();
                }
            }
        }

        @Override
        public void onDownloadFinished(long totalSize, String fileName, String appName) {
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                if (adIndex == adSequence) {
                    AdSdkHelper.sendEvent(activity, 4000, adInfo);
                }
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (groupIndex == InterstitialLoader.this.groupIndex) {
                if (adIndex == adSequence) {
                    AdSdkHelper.sendEvent(activity, 5000, adInfo);
                }
            }
        }
    }
}
