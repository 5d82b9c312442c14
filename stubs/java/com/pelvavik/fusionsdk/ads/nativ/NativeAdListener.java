// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for self-rendered native ads.
package com.pelvavik.fusionsdk.ads.nativ;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeAdListener extends CommonListener {

    void onNativeAdLoad(List<NativeAd> ads);

    void onAdShow(NativeAd ad);

    void onAdClicked(NativeAd ad, View view);
}
