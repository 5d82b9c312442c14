// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a self-rendered ad (the base of TTFeedAd) and its interaction listener.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public abstract class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
