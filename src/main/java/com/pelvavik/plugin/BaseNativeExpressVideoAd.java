/*
 * Abstract native express video ad that keeps a video tag, empty by default, and gives empty
 * defaults for interrupt control and destroy; render(List) ignores its list and calls render().
 */
package com.pelvavik.plugin;

import android.view.View;

import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAd;

import java.util.List;

public abstract class BaseNativeExpressVideoAd implements NativeExpressVideoAd {

    public String videoTag = "";

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    public void render(List<View> ads) {
        render();
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

    }

    @Override
    public void destroy() {

    }
}
