// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a splash ad; shown once the app puts its view on screen.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.view.View;

public class QySplashAd extends QyAd implements IQySplash {
    IAdInteractionListener listener;

    QySplashAd(Activity activity, QyAdSlot slot) {
        super("QY splash ad, code " + slot.codeId);
        makeView(activity);
        showWhenAttached();
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The user skips the shown splash. */
    public void skip() {
        if (end() && listener != null) {
            listener.onAdSkip();
        }
    }

    /** The shown splash's countdown runs out. */
    public void countDownToEnd() {
        if (end() && listener != null) {
            listener.onAdTimeOver();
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
}
