// Stand-in for the Klevin ad SDK (com.tencent.klevin): what its splash, reward and interstitial ads share.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

abstract class KlevinAd {
    static final int ERROR_REQUEST = 2001;
    static final int ERROR_SHOW = 2002;

    final long posId;
    final String text;
    TextView view;
    boolean shown;
    boolean closed;

    KlevinAd(String kind, long posId) {
        this.posId = posId;
        this.text = "Klevin " + kind + " ad, position " + posId;
    }

    /** Why a request can't be served, or null if it can. */
    static String requestError(long posId, int adCount) {
        if (!KlevinManager.started) {
            return "sdk not started";
        }
        if (posId <= 0) {
            return "invalid position id " + posId;
        }
        if (adCount < 1) {
            return "invalid ad count " + adCount;
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    abstract void notifyShow();

    abstract void notifyClick();

    abstract void notifyClosed();

    abstract void notifyError(int code, String message);

    /** Builds the ad's view (a text view showing the ad) and reports it shown; an ad is shown once. */
    public void show() {
        if (shown) {
            notifyError(ERROR_SHOW, "ad already shown");
            return;
        }
        shown = true;
        view = new TextView(KlevinManager.context);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    notifyClick();
                }
            }
        });
        notifyShow();
    }

    /** The shown ad's view, null before show. */
    public TextView getView() {
        return view;
    }

    /** Closes a shown ad. */
    public void close() {
        if (!shown || closed) {
            return;
        }
        closed = true;
        notifyClosed();
    }
}
