// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a splash ad, shown as a TextView with a countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final Context context;
    private final AdSlot slot;
    private final StandIn.Clock countdown;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TextView view;
    private boolean skipped;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.countdown = new StandIn.Clock(StandIn.SPLASH_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** The ad's view: its title. On a window it is shown and counts down (then time over); a click is the ad's click. */
    public View getSplashView() {
        if (view == null) {
            view = StandIn.textView(context, StandIn.title(slot, 0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_LANDING_PAGE);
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
                    if (countdown.play() && first && listener != null) {
                        listener.onAdShow(view, TTNativeExpressAd.INTERACTION_LANDING_PAGE);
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
            listener.onAdSkip();
        }
    }

    /** Stand-in for the user's download of the ad's app. */
    public void download() {
        StandIn.download(downloadListener, slot, 0);
    }
}
