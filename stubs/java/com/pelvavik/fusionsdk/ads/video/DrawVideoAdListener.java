// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for draw video ads.
package com.pelvavik.fusionsdk.ads.video;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;

public interface DrawVideoAdListener extends CommonListener {

    void onDrawVideoAdLoad(List<DrawVideoAd> ads);

    void onAdShow(DrawVideoAd ad);

    void onAdClicked(DrawVideoAd ad, View view);

    void onRenderSuccess(DrawVideoAd ad);

    void onVideoLoad(DrawVideoAd ad);

    void onVideoAdStartPlay(DrawVideoAd ad);

    void onVideoAdPaused(DrawVideoAd ad);

    void onVideoAdContinuePlay(DrawVideoAd ad);

    void onVideoAdComplete(DrawVideoAd ad);

    void onVideoError(DrawVideoAd ad, int code, String msg);
}
