// Stand-in for the host SDK (com.pelvavik.fusionsdk): a self-rendered native ad, which the app lays out itself.
package com.pelvavik.fusionsdk.ads.nativ;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.model.VideoOption;

import java.util.List;

public interface NativeAd {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageUrls();

    Bitmap getAdLogo();

    String getAdLogoUrl();

    String getHtmlSnippet();

    int getCreativeType();

    int getInteractionType();

    int getWidth();

    int getHeight();

    UnionType getUnionType();

    String getVideoUrl();

    View getVideoView();

    void registerViewForInteraction(ViewGroup container, View clickView);

    void registerViewForInteraction(ViewGroup container, View clickView, FrameLayout.LayoutParams closeParams);

    void setNativeStatusChangeListener(NativeStatusChangeListener listener);

    void setNativeVideoListener(NativeVideoListener listener);

    void setVideoOption(VideoOption option);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    int getDuration();

    int getDownloadStatus();

    int getProgress();

    void pauseAppDownload();

    void resumeAppDownload();

    void resume();

    void destroy();

    /** The ad network an ad comes from. */
    enum UnionType {
        UNKNOWN, CSJ, GDT, KS, BAIDU, HUAWEI, JD, ADX
    }

    interface NativeStatusChangeListener {
        void onAdStatusChanged();
    }

    interface NativeVideoListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoStop();

        void onVideoClicked();

        void onVideoError(int platform, int code, String msg);
    }
}
