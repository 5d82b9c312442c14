/*
 * Loads notice ads group by group, requesting every eligible slot of a group at once and
 * displaying the ad at currentSlot, which moves forward past slots that failed. onAdGroups starts
 * at group 0. loadNextGroup resets per-group state and calls loadGroup, which starts one
 * NoticeAdAttempt per slot with a main-thread timeout. Attempts share the loader's currentSlot,
 * loadedAds, failedSlots and loading flag. When every attempt in a group fails the loader moves
 * on, and after the last group the fallback helper or the listener gets the error.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelvavik.fusionsdk.ads.notice.NoticeAd;
import com.pelvavik.fusionsdk.ads.notice.NoticeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知获取广告类
 */
public class NoticeAdLoader implements AdGroupsListener{
    /**
     * Index into adGroups of the group being loaded; each attempt compares its own copy with it to
     * ignore results from groups already left.
     */
    public int groupIndex;
    //广告分组列表
    public List<List<AdConfig>> adGroups;
    /**
     * Number of attempts started in the current group, and also the next attempt's index.
     */
    public int pendingCount;
    /** True while the current group's slots are being requested. */
    public boolean starting;
    /**
     * Index of the attempt whose ad is shown next; it only moves forward, through advanceSlot.
     */
    public int currentSlot;
    public final Activity activity;
    /**
     * Set once an ad has been handed to the listener; failures arriving after that are ignored.
     */
    public boolean loading;
    /**
     * Loaded ads keyed by attempt index, cleared for each new group.
     */
    public final SparseArray<NoticeAd> loadedAds = new SparseArray<>();
    public final List<Integer> failedSlots = new ArrayList<>();
    public final NoticeAdListener listener;
    /**
     * Collects errors reported by attempts; after the last group it decides whether the listener
     * still gets the no-ad error.
     */
    public final AdErrorHolder fallbackHelper = new AdErrorHolder();

    public NoticeAdLoader(Activity activity, NoticeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        loading = false;
    }

    public final void loadGroup(List<AdConfig> group) {
        starting = true;
        for (int i = 0, groupLength = group.size(); i < groupLength; i++) {
            AdConfig slot = group.get(i);
            // Only slots with adSlotType 12 and priority 1 are requested; other slots are skipped
            // without using up an index.
            if (slot.adSlotType != 12 || slot.priority != 1) {
                continue;
            }
            // pendingCount doubles as the attempt index, so indices run 0..n-1 within a group and
            // match currentSlot and failedSlots.
            NoticeAdAttempt adAttempt = new NoticeAdAttempt(groupIndex, pendingCount, slot);
            NativeAdHandler adHolder = new NativeAdHandler(activity, slot, adAttempt);
            Long val = adAttempt.adInfo.displayDelayMs;
            // The attempt is its own timeout runnable: if nothing cancels it within
            // displayDelayMs, run reports a timeout through onError.
            adAttempt.timeoutHandler.postDelayed(adAttempt, adAttempt.adInfo.displayDelayMs); //  timeoutMs
            pendingCount++;
            adHolder.loadSafely();
        }
        starting = false;
        // starting was true during the loop, so failures reported synchronously were only counted;
        // this check moves on for them, or when no slot matched. Example: two slots both fail
        // inside loadSafely, failedSlots size 2 equals pendingCount 2, so the next group loads.
        if (pendingCount <= 0 || failedSlots.size() == pendingCount) {
            groupIndex++;
            loadNextGroup();
        }
    }

    public final void loadNextGroup() {
        try {
            if (groupIndex < adGroups.size()) {
                Integer val = groupIndex;
                List<AdConfig> group = adGroups.get(groupIndex);
                // Per-group state is reset before loadGroup so attempt indices restart at 0.
                pendingCount = 0;
                currentSlot = 0;
                loadedAds.clear();
                failedSlots.clear();
                loadGroup(group);
                return;
            }
            // With the groups used up, the listener gets the generic error only when
            // fallbackHelper is absent or its reportError returns false.
            if (listener != null && (fallbackHelper == null
                    || !fallbackHelper.reportError(activity, listener, adGroups))) {
                listener.onError(0, -2013001, "no ad match");
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAdGroups(List<List<AdConfig>> config) {
        // Every new set of groups restarts at the first group.
        groupIndex = 0;
        adGroups = config;
        loadNextGroup();
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(0, code, msg);
        }
    }

    public class NoticeAdAttempt implements AdAttemptListener, Runnable {
        public final NoticeAdLoader outer = NoticeAdLoader.this;
        /**
         * Group this attempt belongs to, captured at creation.
         */
        public final int groupIndex;
        public final int adIndex;
        public final AdConfig adInfo;
        public final Handler timeoutHandler;
        /**
         * Set by the first onError, so a timeout after a real error, or the reverse, is handled
         * once.
         */
        public boolean finished;

        public NoticeAdAttempt(int groupIndex, int adIndex, AdConfig adInfo) {
            this.groupIndex = groupIndex;
            this.adIndex = adIndex;
            this.adInfo = adInfo;
            // Each attempt owns its Handler, so clearing its callbacks in onError cancels only
            // this attempt's timeout.
            timeoutHandler = new Handler(Looper.getMainLooper());
            finished = false;
        }

        @Override
        public void run() {
            onError(adInfo.priority, -2013002, "time out");
        }

        /**
         * Marks the loader busy, hands the ad at currentSlot to the listener, reports exposure,
         * then destroys the group's other loaded ads. An exception on the way skips destroying
         * them.
         */
        public final void showAd() {
            NoticeAd displayed = null;
            try {
                // loading is set first, so errors arriving during or after the show are ignored by
                // onError.
                NoticeAdLoader.setLoading(NoticeAdLoader.this, true);
                if (NoticeAdLoader.this.listener != null) {
                    displayed = NoticeAdLoader.this.loadedAds.get(NoticeAdLoader.this.currentSlot);
                    NoticeAdLoader.this.listener.onNoticeAdLoad(displayed);
                    NoticeCard view = ((NoticeAdExtension) displayed).getNoticeView();
                    NoticeCardPresenter.getInstance().report(NoticeAdLoader.this.activity, view);
                    Object[] eventArgs = new Object[]{NoticeAdLoader.this.activity, adInfo, ((CardAdHolder) view).getView(), 5};
                    AdSdkHelper.reportEvent(eventArgs);
                }
                // 销毁其余已加载的广告
                for (int i = 0, adsLength = NoticeAdLoader.this.loadedAds.size(); i < adsLength; ++i) {
                    int position = NoticeAdLoader.this.loadedAds.keyAt(i);
                    if (position != NoticeAdLoader.this.currentSlot) {
                        NoticeAd currentAd = NoticeAdLoader.this.loadedAds.get(position);
                        Integer indexValue = i;
                        // The displayed instance is skipped even if it is also stored under
                        // another key.
                        if (currentAd != null && currentAd != displayed) {
                            currentAd.destroy();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        public final void advanceSlot() {
            // Example: slot 0 fails, slot 1 is in failedSlots and slot 2 is loaded, so the index
            // goes from 0 to 1, recurses to 2 and shows slot 2. If the next slot is still pending,
            // the method returns and waits. Past the last attempt both lookups miss and it stops.
            NoticeAdLoader.this.currentSlot++;
            Integer groupValue = groupIndex;
            Integer slotValue = NoticeAdLoader.this.currentSlot;
            NoticeAd noticeAd = NoticeAdLoader.this.loadedAds.get(NoticeAdLoader.this.currentSlot);
            if (noticeAd != null) {
                groupValue = groupIndex;
                slotValue = NoticeAdLoader.this.currentSlot;
                showAd();
                return;
            }
            if (NoticeAdLoader.this.failedSlots.contains(NoticeAdLoader.this.currentSlot)) {
                groupValue = groupIndex;
                slotValue = NoticeAdLoader.this.currentSlot;
                this.advanceSlot();
            }
        }

        @Override
        public void onError(int code, int subcode, String msg) {
            // Cancels this attempt's pending timeout, whether this call came from the timeout or
            // from the ad source.
            timeoutHandler.removeCallbacksAndMessages(null);
            Integer groupValue = groupIndex;
            Integer indexValue = adIndex;
            Integer codeValue = code;
            Integer subcodeValue = subcode;
            AdErrorHolder errorHolder = fallbackHelper;
            if (errorHolder != null) {
                errorHolder.setError(code, subcode, msg);
            }
            // Results from a group the loader has already left are recorded in fallbackHelper but
            // otherwise ignored.
            if (groupIndex != NoticeAdLoader.this.groupIndex) {
                groupValue = groupIndex;
                indexValue = adIndex;
                return;
            }
            if (finished) {
                groupValue = groupIndex;
                indexValue = adIndex;
                return;
            }
            finished = true;
            //已经展示广告后不再处理失败
            if (loading) {
                groupValue = groupIndex;
                indexValue = adIndex;
                return;
            }
            NoticeAdLoader.this.failedSlots.add(adIndex);
            AdSdkHelper.sendFailEvent(NoticeAdLoader.this.activity, 7000, adInfo, String.valueOf(subcode), msg);
            // Only a failure of the awaited slot advances. A failure of a later slot waits in
            // failedSlots until advanceSlot skips it.
            if (NoticeAdLoader.this.currentSlot == adIndex) {
                groupValue = groupIndex;
                indexValue = adIndex;
                advanceSlot();
            }
            //在当前分组中的所有广告都加载失败后，才会触发
            if (!starting && NoticeAdLoader.this.failedSlots.size() == NoticeAdLoader.this.pendingCount) {
                NoticeAdLoader.this.groupIndex++;
                NoticeAdLoader.this.loadNextGroup();
            }
        }
    }

    /**
     * 是否在处理广告
     */
    public static boolean isLoading(NoticeAdLoader adLoader){
        return adLoader.loading;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setLoading(NoticeAdLoader adLoader, boolean loading){
        adLoader.loading = loading;
        return adLoader.loading;
    }
}
