// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a banner ad; shown once the app puts its view on screen.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.view.View;

public class QyBannerAd extends QyAd implements IQyBanner {
    IAdInteractionListener listener;

    QyBannerAd(Activity activity, QyAdSlot slot) {
        super("QY banner ad, code " + slot.codeId);
        makeView(activity);
        showWhenAttached();
    }

    @Override
    public View getBannerView() {
        return view;
    }

    @Override
    public void setBannerInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The user closes the banner. */
    public void close() {
        if (end() && listener != null) {
            listener.onAdClose();
        }
    }

    /** Takes the view off the screen and stops all callbacks. */
    @Override
    public void destroy() {
        end();
        listener = null;
    }

    @Override
    void notifyShow() {
        if (listener != null) {
            listener.onRenderSuccess();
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
