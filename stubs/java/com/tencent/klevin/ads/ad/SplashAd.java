// Stand-in for the Klevin ad SDK (com.tencent.klevin): a splash ad, its load and its callbacks.
package com.tencent.klevin.ads.ad;

public class SplashAd extends KlevinAd {
    SplashAdListener listener;

    SplashAd(long posId) {
        super("splash", posId);
    }

    /** Answers on the main looper: one ad for the request's position, or an error. */
    public static void load(final SplashAdRequest request, final SplashAdLoadListener listener) {
        // Unlike the real SDK, which fetches its ads from a server, this stub builds the splash ad
        // locally once the start, position and count checks pass, and load never calls onTimeOut,
        // whatever the wait time.
        post(new Runnable() {
            @Override
            public void run() {
                String error = requestError(request.posId, request.adCount);
                if (error != null) {
                    listener.onAdLoadError(ERROR_REQUEST, error);
                } else {
                    listener.onAdLoaded(new SplashAd(request.posId));
                }
            }
        });
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The user skips the shown splash: skip, then close. */
    public void skip() {
        if (!shown || closed) {
            return;
        }
        if (listener != null) {
            listener.onAdSkip();
        }
        close();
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

    public interface SplashAdLoadListener {
        void onAdLoaded(Object ad);

        void onTimeOut();

        void onAdLoadError(int code, String message);
    }

    public interface SplashAdListener {
        void onAdShow();

        void onAdClosed();

        void onAdClick();

        void onAdSkip();

        void onAdError(int code, String message);
    }
}
