// Stand-in for the Klevin ad SDK (com.tencent.klevin): a reward video ad, its load and its callbacks.
package com.tencent.klevin.ads.ad;

public class RewardAd extends KlevinAd {
    RewardAdListener listener;
    boolean ended;

    RewardAd(long posId) {
        super("reward video", posId);
    }

    /** Answers on the main looper: one ad for the request's position, then its video ready; or an error. */
    public static void load(final RewardAdRequest request, final RewardAdLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = requestError(request.posId, request.adCount);
                if (error != null) {
                    listener.onAdLoadError(ERROR_REQUEST, error);
                    return;
                }
                RewardAd ad = new RewardAd(request.posId);
                listener.onAdLoaded(ad);
                listener.onVideoPrepared(ad);
            }
        });
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** The shown video plays to its end: complete, then reward. */
    public void playToEnd() {
        if (!shown || closed || ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onVideoComplete();
            listener.onReward();
        }
    }

    /** The user skips the shown video before its end: no reward. */
    public void skip() {
        if (!shown || closed || ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    @Override
    void notifyShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void notifyClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    void notifyError(int code, String message) {
        if (listener != null) {
            listener.onAdError(code, message);
        }
    }

    public interface RewardAdLoadListener {
        void onAdLoaded(Object ad);

        void onAdLoadError(int code, String message);

        void onVideoPrepared(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onReward();

        void onAdSkip();

        void onVideoComplete();

        void onAdError(int code, String message);
    }
}
