// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a loaded reward video ad and its callbacks.
package com.norvabex.sspsdk;

import android.app.Activity;

public interface IQyRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onVideoError(int code);

        void onAdClose();
    }
}
