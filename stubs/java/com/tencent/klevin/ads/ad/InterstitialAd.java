// Stand-in for the Klevin ad SDK (com.tencent.klevin): an interstitial ad, its load and its callbacks.
package com.tencent.klevin.ads.ad;

public class InterstitialAd extends KlevinAd {
    InterstitialAdListener listener;

    InterstitialAd(long posId) {
        super("interstitial", posId);
    }

    /** Answers on the main looper: one ad for the request's position, or an error. */
    public static void load(final InterstitialAdRequest request, final InterstitialAdLoadListener listener) {
        // Unlike the real SDK, which fetches its ads from a server, this stub makes no network
        // request and builds the ad once the start, position and count checks pass.
        post(new Runnable() {
            @Override
            public void run() {
                String error = requestError(request.posId, request.adCount);
                if (error != null) {
                    listener.onAdLoadError(ERROR_REQUEST, error);
                } else {
                    listener.onAdLoaded(new InterstitialAd(request.posId));
                }
            }
        });
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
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

    public interface InterstitialAdLoadListener {
        void onAdLoaded(Object ad);

        void onAdLoadError(int code, String message);
    }

    public interface InterstitialAdListener {
        void onAdClick();

        void onAdShow();

        void onAdError(int code, String message);

        void onAdClosed();
    }
}
