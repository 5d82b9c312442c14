// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a splash ad, shown as a TextView with a countdown.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd {
    private final KsScene scene;
    private final StandIn.Clock countdown;
    private SplashScreenAdInteractionListener listener;
    private TextView view;
    private boolean skipped;

    KsSplashScreenAd(KsScene scene) {
        this.scene = scene;
        this.countdown = new StandIn.Clock(StandIn.SPLASH_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowEnd();
                }
            }
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();
    }

    /**
     * Not public (the plug-in reaches it by reflection). The ad's view, its title, made once: on a
     * window it starts showing and counts down (then show end); a click is the ad's click.
     */
    View getView(Context context, SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        if (view == null) {
            view = StandIn.textView(context, StandIn.title(scene, 0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KsSplashScreenAd.this.listener != null) {
                        KsSplashScreenAd.this.listener.onAdClicked();
                    }
                }
            });
            StandIn.onAttach(view, new Runnable() {
                @Override
                public void run() {
                    if (skipped || !view.isAttachedToWindow()) {
                        return;
                    }
                    boolean first = !countdown.started();
                    if (countdown.play() && first && KsSplashScreenAd.this.listener != null) {
                        KsSplashScreenAd.this.listener.onAdShowStart();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    countdown.pause();
                }
            });
        }
        return view;
    }

    /** Stand-in for the user's tap on skip: ends the countdown before its time. */
    public void skip() {
        if (skipped || countdown.ended() || !countdown.started()) {
            return;
        }
        skipped = true;
        countdown.pause();
        if (listener != null) {
            listener.onSkippedAd();
        }
    }
}
