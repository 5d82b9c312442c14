// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): one loaded feed ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface NativeResponse {
    void registerViewForInteraction(View view, AdInteractionListener listener);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int errorCode);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
