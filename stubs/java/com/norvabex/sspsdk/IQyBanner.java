// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a loaded banner ad and its callbacks.
package com.norvabex.sspsdk;

import android.view.View;

public interface IQyBanner {
    View getBannerView();

    void setBannerInteractionListener(IAdInteractionListener listener);

    void destroy();

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();

        void onRenderSuccess();

        void onAdClick();
    }
}
