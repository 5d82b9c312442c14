// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a loaded splash ad and its callbacks.
package com.norvabex.sspsdk;

import android.view.View;

public interface IQySplash {
    View getSplashView();

    void setSplashInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }
}
