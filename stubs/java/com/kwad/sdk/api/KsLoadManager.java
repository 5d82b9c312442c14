// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the ad loader; answers each load on the main looper.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    /** Error code of a request whose position id is not a number above 0. */
    static final int ERROR_BAD_POS_ID = 1002;
    /** Position id with no ad to fill: a reward video load answers with an empty list. */
    static final long NO_FILL_POS_ID = 404;

    KsLoadManager() {
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface EntryElementListener {
        void onError(int code, String message);

        void onEntryElementLoad(List<KsEntryElement> elements);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    private static final String BAD_POS_ID = "pos id is not a number above 0";

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                // The real manager requests ads over the network; this stub makes scene.adNum ads
                // locally, and a position id of 0 or below is the only error it reports.
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsNativeAd(scene, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsFeedAd(scene, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsDrawAd(scene, i));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                List<KsEntryElement> elements = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    elements.add(new KsEntryElement());
                }
                listener.onEntryElementLoad(elements);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                // Always exactly one ad here for a good position id, unlike the real SDK, whose
                // fill depends on the ad server.
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsFullScreenVideoAd(scene, i));
                }
                listener.onRequestResult(ads.size());
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_BAD_POS_ID, BAD_POS_ID);
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum && scene.posId != NO_FILL_POS_ID; i++) {
                    ads.add(new KsRewardVideoAd(scene, i));
                }
                listener.onRequestResult(ads.size());
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    /** Synchronous: the page loads (or fails, with a bad position id) when its fragment's view is made. */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene);
    }
}
