/*
 * Runs the reward-video waterfall. onAdGroups receives groups of slot configs, and loadNextGroup
 * starts every slot of one group at once, each with a LoadListener that keeps its own group and
 * slot index. Loaded ads go into adMap and failed slot indexes into failedIndexes. currentIndex
 * walks the slots in order, so a later slot's ad waits until every earlier slot has failed. When
 * every slot of a group fails, groupIndex moves on and the next group starts. After the last
 * group, the stored error or "no ad match" goes to the app. After a delivery, cancelled stops
 * further ads from being kept.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RewardVideoLoader implements AdGroupsListener {
    public final RewardVideoAdListener listener;
    /**
     * Loaded ads of the current group keyed by slot index. It is cleared, together with
     * failedIndexes, each time loadNextGroup starts a group.
     */
    public final SparseArray<RewardVideoAd> adMap = new SparseArray<>();
    /**
     * Indexes of slots in the current group that reported an error. A group ends once its size
     * equals pendingCount.
     */
    public final List<Integer> failedIndexes = new ArrayList<>();
    public final Activity activity;
    public final AdErrorHolder errorHolder = new AdErrorHolder();
    /**
     * Set by deliverAd; later loads and failures then return early. Only onAdGroups clears it, and
     * loadNextGroup does not.
     */
    public boolean cancelled;
    /**
     * Slot whose ad may go to the app. It is 0 at the start of each group and changes only in
     * advance.
     */
    public int currentIndex;
    /**
     * Time of the last delivery or show; a click's duration is measured from it.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Group now loading. Each listener compares its own copy with this value, so events from an
     * earlier group are dropped.
     */
    public int groupIndex;
    /**
     * Slots created so far in the current group. It is also the next slot's index, because
     * createListener reads it before incrementing.
     */
    public int pendingCount;
    /** True while the current group's slots are being created and started. */
    public boolean starting;
    public List<List<AdConfig>> adGroups;
    public RewardVideoAd currentAd;

    public RewardVideoLoader(Activity activity, RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.cancelled = false;
    }

    /**
     * Starts the slots in list order. A priority with no case, or priority 1 on an SDK below 2920,
     * creates no listener and uses no index. So for priorities 3, 99 and 8, the priority 3 slot
     * gets index 0 and the priority 8 slot gets index 1.
     */
    public final void loadAdGroup(List<AdConfig> adConfigs) {
        int count = adConfigs.size();
        starting = true;
        for (int i = 0; i < count; i++) {
            AdLoaderBase<RewardVideoListener> impl = null;
            AdConfig config = adConfigs.get(i);
            switch (config.priority) {
                case 1:
                    boolean supported = false;
                    try {
                        // The version check sits in a try, so a failing lookup counts as
                        // unsupported and the slot is skipped.
                        supported = FusionAdSDK.getSdkVersion() >= 2920;
                    } catch (Throwable e) {
                        supported = false;
                    }
                    if (supported) {
                        impl = new OwnRewardVideoAd(activity, config, createListener(config));
                    }
                    break;
                case 2:
                    impl = new RewardVideoAdController(activity, config, createListener(config));
                    break;
                case 3:
                    RewardVideoListener callback = createListener(config);
                    // LoadListener implements DownloadCallback, so the same object serves as the
                    // event listener and the download callback.
                    if (callback instanceof DownloadCallback) {
                        impl = new TtRewardVideoLoader(activity, config, callback, (DownloadCallback) callback);
                    } else {
                        impl = new TtRewardVideoLoader(activity, config, callback);
                    }
                    break;
                case 8:
                    impl = new RewardVideoAdImpl(activity, config, createListener(config));
                    break;
                case 10:
                    impl = new KsRewardVideoWrapper(activity, config, createListener(config));
                    break;
                case 12:
                    impl = new RewardVideoAdapter(activity, config, createListener(config));
                    break;
                case 13:
                    impl = new QyRewardVideoAdapter(activity, config, createListener(config));
                    break;
                case 15:
                    impl = new HuaweiRewardAdapter(activity, config, createListener(config));
                    break;
                case 17:
                    impl = new KlevinVideoAdapter(activity, config, createListener(config));
                    break;
                default:
                    break;
            }
            if (impl != null) {
                // Any onError that runs while starting is true records the failure but leaves the
                // group switch to the check after this loop.
                impl.loadSafely();
            }
        }
        starting = false;
        // No slot in this group could be created, or every slot failed while it was started, so no
        // callback will ever move the waterfall on. The move to the next group happens here instead.
        if (pendingCount <= 0 || failedIndexes.size() == pendingCount) {
            // For example, with two slots that both fail during startup, pendingCount and
            // failedIndexes.size() are both 2, so the next group starts here.
            groupIndex++;
            loadNextGroup();
        }
    }

    /**
     * Callers raise groupIndex before calling. The method resets the per-group state and starts
     * that group, or reports the final error once no group is left. Throwables are swallowed, so a
     * failing start ends without a callback.
     */
    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                List<AdConfig> group = adGroups.get(groupIndex);
                pendingCount = 0;
                currentIndex = 0;
                this.adMap.clear();
                this.failedIndexes.clear();
                loadAdGroup(group);
                return;
            }
            // errorHolder.reportError decides first. Only when it returns false does the generic
            // -2005001 "no ad match" go out with platform 0.
            if (listener != null) {
                if (errorHolder == null || !errorHolder.reportError(activity, listener, adGroups)) {
                    listener.onError(0, -2005001, "no ad match");
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Creates a {@link LoadListener} for a single ad slot and starts its load timeout.
     */
    public final RewardVideoListener createListener(AdConfig config) {
        // The index is pendingCount before the increment, so the n-th listener of a group gets
        // index n-1. Its timeout starts before the ad loader is even built.
        LoadListener listener = new LoadListener(groupIndex, pendingCount, config);
        listener.scheduleTimeout();
        pendingCount++;
        return listener;
    }

    /**
     * A new set of groups starts again at group 0 and clears cancelled, so a fresh delivery can
     * happen.
     */
    @Override
    public void onAdGroups(List<List<AdConfig>> adGroups) {
        groupIndex = 0;
        cancelled = false;
        this.adGroups = adGroups;
        loadNextGroup();
    }

    /**
     * Errors from fetching the groups go straight to the app with platform 0.
     */
    @Override
    public void onError(int errorCode, String msg) {
        if (listener != null) {
            listener.onError(0, errorCode, msg);
        }
    }

    /** Per-ad listener: forwards events for the matching ad. */
    public class LoadListener implements RewardVideoListener, DownloadCallback, Runnable {
        public final int groupIndex;
        public final int adIndex;
        public final Handler timeoutHandler;
        public final AdConfig adItem;
        /**
         * Set by the first load or error for this slot, so only one result per slot counts.
         */
        public boolean finished;

        public LoadListener(int groupIndex, int adIndex, AdConfig config) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adItem = config;
            this.timeoutHandler = new Handler(Looper.getMainLooper());
            this.finished = false;

        }

        /**
         * displayDelayMs acts as the load timeout. When it runs out, run reports error -2005002
         * through onError.
         */
        public void scheduleTimeout() {
            timeoutHandler.postDelayed(this, adItem.displayDelayMs);
        }

        @Override
        public void onAdLoaded(RewardVideoAd ad) {
            // Clears the timeout first, so it cannot fire after a result, even when the result is
            // then dropped.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            if (finished) {
                return;
            }
            finished = true;
            // After a delivery this slot is marked finished, but its ad is not stored.
            if (cancelled) {
                return;
            }
            adMap.put(adIndex, ad);
            AdSdkHelper.sendEvent(activity, 1, adItem);
            // A later slot's ad waits in adMap until advance reaches its index.
            if (adIndex != currentIndex) {
                return;
            }
            deliverAd();
        }

        /**
         * Advances {@link #currentIndex} to the next index, delivering the ad if available,
         * or recursively skipping indices that have already failed.
         */
        public final void advance() {
            // For example, with slots 0, 1 and 2, slot 1 failed and slot 2 loaded: when slot 0
            // fails, currentIndex moves to 1, which is in failedIndexes, so the method recurses to
            // 2 and delivers. If the next index is still loading, currentIndex stops there and
            // that slot's onAdLoaded delivers later.
            currentIndex++;
            if (adMap.get(currentIndex) != null) {
                deliverAd();
                return;
            }
            if (failedIndexes.contains(currentIndex)) {
                advance();
            }
        }

        /**
         * Sets the completed ad as the current ad and notifies the upstream
         * listener via {@link RewardVideoAdListener#onRewardVideoAdLoad}.
         */
        public final void deliverAd() {
            try {
                // The delivered slot's own config: advance() may run this on a failed slot's listener.
                AdConfig adItem = ((RewardVideoBase) adMap.get(currentIndex)).config;
                // Configs with priority 1 pass through AdConfigUpdater before the ad reaches the
                // app.
                if (adItem != null && adItem.priority == 1) {
                    AdConfigUpdater.updateConfig(adItem);
                }
                new MethodInvoker(new PluginConfigInvoker())
                        .invoke(3, 1, new Object[]{activity, adItem});
                // cancelled is set before the listener check, so the waterfall stops keeping ads
                // even when no app listener exists. Any exception in this method is swallowed and
                // nothing is delivered.
                cancelled = true;
                if (listener == null) {
                    return;
                }
                // startTime is reset here and again in onAdShow, so a click duration counts from
                // the later of the two.
                startTime = System.currentTimeMillis();
                currentAd = adMap.get(currentIndex);
                listener.onRewardVideoAdLoad(currentAd);
            } catch (Exception e) {
            }
        }

        @Override
        public void onDownloadFinished(long downloadId, String mimeType, String filePath) {
            // Download and install are only logged, and only for the current group and slot.
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || adIndex != currentIndex) {
                return;
            }
            AdSdkHelper.sendEvent(activity, 4000, adItem);
        }

        @Override
        public void onInstalled(String packageName, String appName) {
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || adIndex != currentIndex) {
                return;
            }
            AdSdkHelper.sendEvent(activity, 5000, adItem);
        }

        @Override
        public void onAdClicked() {
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || listener == null || adIndex != currentIndex) {
                return;
            }
            // A click from the current slot is always logged as 3000, with the time since the last
            // delivery or show under KEY_CLICK_DURATION. When isFlagEnabled is true, the app's
            // onAdClicked is not called.
            boolean flag = AdSdkHelper.isFlagEnabled(adItem);
            long duration = System.currentTimeMillis() - startTime;
            Activity ctx = activity;
            AdConfig config = adItem;
            try {
                config.putExtra(3000, StringConstants.KEY_CLICK_DURATION, duration);
                AdSdkHelper.sendEvent(ctx, 3000, config);
            } catch (Exception e) {
            }
            if (flag) {
                return;
            }
            listener.onAdClicked();
        }

        @Override
        public void onAdShow() {
            // Show, close and completion are logged for any slot of the current group, but are
            // forwarded only for the current slot.
            if (groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            AdSdkHelper.sendEvent(activity, 2000, adItem);
            if (listener == null || adIndex != currentIndex) {
                return;
            }
            // Resetting at show makes the click duration count from when the ad appeared.
            startTime = System.currentTimeMillis();
            listener.onAdShow();
        }

        @Override
        public void onAdClosed() {
            if (groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            AdSdkHelper.sendEvent(activity, 11000, adItem);
            if (listener == null || adIndex != currentIndex) {
                return;
            }
            listener.onAdClosed();
        }

        @Override
        public void onVideoComplete() {
            if (groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            AdSdkHelper.sendEvent(activity, 9000, adItem);
            if (listener == null || adIndex != currentIndex) {
                return;
            }
            listener.onVideoComplete();
        }

        @Override
        public void onVideoVerify() {
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || listener == null || adIndex != currentIndex) {
                return;
            }
            try {
                // The call is made only when isFusionSdkReady is false; otherwise the event is
                // dropped.
                if (!AdSdkHelper.isFusionSdkReady()) {
                    // Looked up reflectively; a missing method is ignored.
                    Method method = RewardVideoAdListener.class.getDeclaredMethod("onVideoVerify");
                    if (method != null) {
                        method.invoke(listener);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReward() {
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || listener == null || adIndex != currentIndex) {
                return;
            }
            Activity ctx = activity;
            AdConfig config = adItem;
            // closed lets only the first onReward send event 10000 with a RewardCallback; later
            // calls are ignored. The app gets onReward only if the server's answer passes
            // RewardCallback's check.
            if (config != null && !config.closed) {
                config.closed = true;
                String params = config.extraParams;
                WeakReference<RewardVideoAdListener> ref = new WeakReference<>(listener);
                RewardCallback callback = new RewardCallback(ref, params);
                ReportDataBuilder builder = new ReportDataBuilder(ctx, 10000, config);
                AdSdkHelper.runRequest(callback, builder);
            }
        }

        @Override
        public void onError(int adProviderType, int errorCode, String msg) {
            // Every error, even from an older group, clears the timeout and is kept in
            // errorHolder, which loadNextGroup may report after the last group.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (errorHolder != null) {
                errorHolder.setError(adProviderType, errorCode, msg);
            }
            if (groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            // When isInstanceOfAdType matches currentAd with this slot's config, the error goes to
            // the app as a play error. It carries the slot's priority and a fixed retry message,
            // and does not count as a load failure.
            if (AdSdkHelper.isInstanceOfAdType(currentAd, adItem)) {
                if (listener == null) {
                    return;
                }
                int priority = adItem != null ? adItem.priority : -1;
                listener.onError(priority, errorCode, "请稍后重试");
                return;
            }
            if (finished) {
                return;
            }
            finished = true;
            if (cancelled) {
                return;
            }
            // The failure is recorded and logged as event 7000, with the code as text, before the
            // index moves on.
            failedIndexes.add(adIndex);
            AdSdkHelper.sendFailEvent(activity, 7000, adItem, String.valueOf(errorCode), msg);
            if (currentIndex == adIndex) {
                advance();
            }
            // While starting is true, the switch is left to loadAdGroup. Otherwise the next group
            // starts once every created slot has failed, for example on the third failure when
            // pendingCount is 3.
            if (starting || failedIndexes.size() != pendingCount) {
                return;
            }
            RewardVideoLoader.this.groupIndex++;
            loadNextGroup();
        }

        /**
         * When isFusionSdkReady is false, the listener's no-argument onVideoError is called
         * reflectively and the method stops, even if the lookup fails. Only a ready SDK reaches
         * the error mapping below.
         */
        @Override
        public void onVideoError(int adProviderType, int errorCode, String msg) {
            if (groupIndex != RewardVideoLoader.this.groupIndex
                    || listener == null || adIndex != currentIndex) {
                return;
            }
            boolean handled;
            try {
                if (AdSdkHelper.isFusionSdkReady()) {
                    handled = false;
                } else {
                    Method method = RewardVideoAdListener.class.getDeclaredMethod("onVideoError");
                    if (method != null) {
                        method.invoke(listener);
                    }
                    handled = true;
                }
            } catch (Exception e) {
                handled = true;
            }
            if (handled) {
                return;
            }

            // A code of 0 or -1, or an empty message, is replaced by formatErrorCode's mapping of
            // the reward-video load failure. If that result is not a two-element array, nothing is
            // reported.
            if (errorCode == 0 || errorCode == -1 || TextUtils.isEmpty(msg)) {
                Object[] result = AdErrorMapper.formatErrorCode(adProviderType, ErrorCode.REWARD_VIDEO_LOAD_FAIL.code, ErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
                if (result == null || result.length != 2) {
                    return;
                }
                listener.onError(adProviderType, (Integer) result[0], (String) result[1]);
                return;
            }
            listener.onError(adProviderType, errorCode, msg);
        }

        @Override
        public void onRewardVideoCached() {
            if (listener != null) {
                try {
                    // The cached event goes out only for the current slot, with no group check,
                    // and only when isFusionSdkReady is false.
                    if (adIndex == currentIndex && !AdSdkHelper.isFusionSdkReady()) {
                        Method method = RewardVideoAdListener.class.getDeclaredMethod("onRewardVideoCached");
                        if (method != null) {
                            method.invoke(listener);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Runs on the main looper when the timeout ends and counts as an ordinary load error,
         * using the slot's priority as platform.
         */
        @Override
        public void run() {
            onError(adItem.priority, -2005002, "time out");
        }
    }
}
