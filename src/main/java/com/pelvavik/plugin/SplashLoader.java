package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.splash.SplashAd;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.ads.splash.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a splash as a waterfall into the app's container. Every slot of a group loads at once, and
 * the lowest-index success is taken once all lower indices have failed. If a whole group fails,
 * the next group is tried, and after the last group an error is reported. The splash taken is
 * shown at once; for a preload it goes to the app's SplashAd2Listener, and showAd shows it.
 */
public class SplashLoader implements AdGroupsListener {
    public List<List<AdConfig>> adGroups;
    public int groupIndex;
    public int adSequence;
    public final SparseArray<OverlayAdBase> loadedAds = new SparseArray<>();
    public final List<Integer> failedSequences = new ArrayList<>();
    public final AdErrorHolder errorHolder = new AdErrorHolder();
    public OverlayAdBase currentAd = null;
    public boolean cancelled;
    public final Activity activity;
    public final AdContainerView container;
    public final SplashAdListener adListener;
    public final boolean preload;
    /**
     * Number of adapters started in the current group. It also gives the next adIndex.
     */
    public int pendingCount;
    /** True while the current group's adapters are being started. */
    public boolean starting;

    public SplashLoader(Activity activity, ViewGroup container, SplashAdListener listener, boolean preload) {
        this.activity = activity;
        this.container = new AdContainerView(container);
        this.adListener = listener;
        this.preload = preload;
        this.cancelled = false;
    }

    /**
     * Slot type 5 by priority, slot type 6 as the countdown express splash. A preload has only the
     * fetch-first adapters (1, 2, 3). Anything else gets no adapter.
     */
    public final OverlayAdBase createAdapter(AdConfig ad, SplashTask task) {
        if (ad.adSlotType == 6 && !preload) {
            return new NativeExpressCountdownAdapter(activity, ad, container, task);
        }
        if (ad.adSlotType != 5) {
            return null;
        }
        if (preload) {
            switch (ad.priority) {
                case 1:
                    return new SplashAdImpl(activity, ad, true, container, task);
                case 2:
                    return new SplashAdPlugin(activity, ad, true, container, task);
                case 3:
                    return new TtSplashAdapter(activity, ad, true, container, task);
                default:
                    return null;
            }
        }
        switch (ad.priority) {
            case 1:
                return new OwnSplashAd(activity, ad, container, task);
            case 2:
                return new GdtSplashAd(activity, ad, container, task);
            case 3:
                return new TtSplashAdLoader(activity, ad, container, task);
            case 8:
                return new BaiduSplashAdLoader(activity, ad, container, task);
            case 10:
                return new KsSplashAdProvider(activity, ad, container, task);
            case 13:
                return new QySplashAdLoader(activity, ad, container, task);
            case 14:
                return new JadSplashAd(activity, ad, container, task);
            case 17:
                return new KlevinSplashAdapter(activity, ad, container, task);
            default:
                return null;
        }
    }

    public final void loadAdGroup(List<AdConfig> adList) {
        starting = true;
        for (int i = 0; i < adList.size(); i++) {
            AdConfig ad = adList.get(i);
            SplashTask task = new SplashTask(groupIndex, pendingCount, ad);
            OverlayAdBase adLoader = createAdapter(ad, task);
            // A config that gets no adapter is not counted and gets no timeout.
            if (adLoader != null) {
                task.timeoutHandler.postDelayed(task, ad.displayDelayMs);
                pendingCount++;
                adLoader.setDownloadListener(task);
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

    @Override
    public void onError(int code, String error) {
        if (adListener != null) {
            adListener.onError(0, code, error);
        }
    }

    /**
     * Takes the splash at the head of the sequence: shown in the container (or, for a preload,
     * handed to the app); every other loaded splash of the group is destroyed.
     */
    public final void deliverAd() {
        try {
            cancelled = true;
            OverlayAdBase ad = loadedAds.get(adSequence);
            currentAd = ad;
            if (preload) {
                if (adListener != null) {
                    ((SplashAd2Listener) adListener).onSplashAdLoad((SplashAd2) ad);
                }
            } else {
                ad.show();
                AdSdkHelper.scheduleSplashTimeout(ad.config, ad, container);
            }
            for (int i = 0; i < loadedAds.size(); i++) {
                OverlayAdBase other = loadedAds.valueAt(i);
                if (other != null && other != ad) {
                    other.destroy();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the head past failed indices and stops at the first index that is neither loaded nor
     * failed, to wait for it.
     */
    public final void advance() {
        adSequence++;
        if (loadedAds.get(adSequence) != null) {
            deliverAd();
        } else if (failedSequences.contains(adSequence)) {
            advance();
        }
    }

    public class SplashTask implements SplashListener, DownloadCallback, Runnable {
        public final int groupIndex;
        public final int adIndex;
        public final AdConfig adInfo;
        public final Handler timeoutHandler;
        public boolean finished;

        public SplashTask(int groupIndex, int adIndex, AdConfig ad) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adInfo = ad;
            this.timeoutHandler = new Handler(Looper.getMainLooper());
            this.finished = false;
        }

        public final boolean isHead() {
            return groupIndex == SplashLoader.this.groupIndex && adIndex == adSequence;
        }

        @Override
        public void run() {
            onError(adInfo.priority, -2001002, "time out");
        }

        @Override
        public void onSplashAdLoaded(SplashAd splashAd) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // A stale group, a second result for the same task, or a result after delivery all
            // lead to the splash being destroyed.
            if (groupIndex == SplashLoader.this.groupIndex && !finished) {
                finished = true;
                if (!cancelled) {
                    loadedAds.put(adIndex, (OverlayAdBase) splashAd);
                    AdSdkHelper.sendEvent(activity, 1, adInfo);
                    if (adIndex == adSequence) {
                        deliverAd();
                    }
                    return;
                }
            }
            splashAd.destroy();
        }

        @Override
        public void onError(int code, int subCode, String message) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (errorHolder != null) {
                errorHolder.setError(code, subCode, message);
            }
            if (groupIndex == SplashLoader.this.groupIndex) {
                // An error from the splash already taken goes straight to the app.
                if (AdSdkHelper.isInstanceOfAdType(currentAd, adInfo)) {
                    if (adListener != null) {
                        adListener.onError(adInfo.priority, subCode, message);
                    }
                } else if (!finished) {
                    finished = true;
                    if (!cancelled) {
                        failedSequences.add(adIndex);
                        AdSdkHelper.sendFailEvent(activity, 7000, adInfo, String.valueOf(subCode), message);
                        if (adSequence == adIndex) {
                            advance();
                        }
                        if (!starting && failedSequences.size() == pendingCount) {
                            SplashLoader.this.groupIndex++;
                            loadNextGroup();
                        }
                    }
                }
            }
        }

        @Override
        public void onAdShow() {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 2000, adInfo);
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }
        }

        @Override
        public void onAdClicked() {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 3000, adInfo);
                if (adListener != null && !AdSdkHelper.isFlagEnabled(adInfo)) {
                    adListener.onAdClicked();
                }
            }
        }

        @Override
        public void onAdSkip() {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 11000, adInfo);
                if (adListener != null) {
                    adListener.onAdSkip();
                }
            }
        }

        @Override
        public void onAdDismiss() {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 11000, adInfo);
                if (adListener != null) {
                    adListener.onAdDismiss();
                }
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            if (isHead() && adListener != null) {
                adListener.onADTick(millisUntilFinished);
            }
        }

        /**
         * The delayed check of AdSdkHelper.scheduleSplashTimeout ends the splash as a dismiss.
         */
        @Override
        public void onTimeout() {
            onAdDismiss();
        }

        @Override
        public void onDownloadFinished(long totalSize, String fileName, String appName) {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 4000, adInfo);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (isHead()) {
                AdSdkHelper.sendEvent(activity, 5000, adInfo);
            }
        }
    }
}
