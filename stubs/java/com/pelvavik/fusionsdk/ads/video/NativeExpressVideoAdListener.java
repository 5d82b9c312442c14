// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for native express video ads.
package com.pelvavik.fusionsdk.ads.video;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeExpressVideoAdListener extends CommonListener {

    void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> ads);

    void onAdShow(NativeExpressVideoAd ad);

    void onAdClicked(NativeExpressVideoAd ad, View view);

    void onRenderSuccess(NativeExpressVideoAd ad);

    void onRenderFail(NativeExpressVideoAd ad);

    void onVideoLoad(NativeExpressVideoAd ad);

    void onVideoAdStartPlay(NativeExpressVideoAd ad);

    void onVideoAdPaused(NativeExpressVideoAd ad);

    void onVideoAdContinuePlay(NativeExpressVideoAd ad);

    void onVideoAdComplete(NativeExpressVideoAd ad);

    void onVideoError(NativeExpressVideoAd ad, int code, String msg);

    void onVideoProgressUpdate(NativeExpressVideoAd ad, long current, long duration);
}
