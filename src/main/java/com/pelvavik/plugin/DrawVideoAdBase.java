/*
 * Base for DrawVideoAd implementations, with a no-op destroy and a string tag that starts empty.
 */
package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;

public abstract class DrawVideoAdBase implements DrawVideoAd {
    public String videoTag;

    public DrawVideoAdBase() {
        videoTag = "";
    }

    @Override
    public void destroy() {
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String str) {
        videoTag = str;
    }
}
