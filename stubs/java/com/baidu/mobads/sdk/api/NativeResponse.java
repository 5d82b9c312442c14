// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): one loaded feed ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface NativeResponse {
    void registerViewForInteraction(View view, AdInteractionListener listener);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    /** 1 a video, 2 an image. */
    int getMaterialType();

    boolean isNeedDownloadApp();

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int errorCode);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
