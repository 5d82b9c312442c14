// Stand-in for the GDT ad SDK (com.qq.e): one self-rendered native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad number i of a load: even positions are app-download image ads (pattern 1), odd positions
 * video ads (pattern 2) that open a web page. bindAdToView puts a TextView with the title into the
 * container, reports the exposure and makes the click views report clicks; a click on an app ad
 * starts its download (status 1, paused 2). bindMediaView puts a TextView into the media view; the
 * video plays for VIDEO_MS of playing time after startVideo.
 */
public class NativeUnifiedADData {
    static final int VIDEO_MS = 15000;
    static final int STATUS_NONE = 0;
    static final int STATUS_DOWNLOADING = 1;
    static final int STATUS_PAUSED = 2;

    private final String posId;
    private final int index;
    private final int count;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean videoBound;
    private boolean playing;
    private boolean paused;
    private long left;
    private long playingSince;
    private int appStatus = STATUS_NONE;
    private boolean destroyed;

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (mediaListener != null) {
                mediaListener.onVideoCompleted();
            }
        }
    };

    NativeUnifiedADData(String posId, int index, int count) {
        this.posId = posId;
        this.index = index;
        this.count = count;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public int getAdPatternType() {
        // The pattern is fixed by position here (even image, odd video), not taken from the ad's
        // content as in the real SDK.
        return index % 2 == 0 ? 1 : 2;
    }

    public boolean isAppAd() {
        return index % 2 == 0;
    }

    public String getTitle() {
        return "GDT ad " + (index + 1) + " for " + posId;
    }

    public String getDesc() {
        return "Ad " + (index + 1) + " of " + count + " for placement " + posId;
    }

    public String getIconUrl() {
        return "https://gdt.invalid/" + posId + "/" + index + "/icon.png";
    }

    public String getImgUrl() {
        return "https://gdt.invalid/" + posId + "/" + index + "/0.jpg";
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<String>();
        list.add(getImgUrl());
        return list;
    }

    public int getPictureWidth() {
        // The picture size is fixed at 1280 by 720 in this stub, whatever the image; the real SDK
        // reports the ad image's own size.
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        };
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.setOnClickListener(onClick);
        container.addView(view, params);
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(onClick);
            }
        }
        if (eventListener != null) {
            // The exposure is reported at once on binding here, even if the container is never
            // shown; the real SDK reports it when the ad is seen on screen.
            eventListener.onADExposed();
        }
    }

    private void click() {
        if (destroyed || eventListener == null) {
            return;
        }
        eventListener.onADClicked();
        if (isAppAd() && appStatus == STATUS_NONE) {
            appStatus = STATUS_DOWNLOADING;
            eventListener.onADStatusChanged();
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
        this.mediaListener = mediaListener;
        this.videoBound = true;
        TextView view = new TextView(mediaView.getContext());
        view.setText("Video: " + getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeUnifiedADData.this.mediaListener != null) {
                    NativeUnifiedADData.this.mediaListener.onVideoClicked();
                }
                click();
            }
        });
        // The video option is ignored in this stub, so settings such as autoplay and mute have no
        // effect; the video plays only after startVideo.
        mediaView.addView(view, new FrameLayout.LayoutParams(-1, -1));
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoReady();
            mediaListener.onVideoLoaded(VIDEO_MS);
        }
    }

    public void startVideo() {
        if (!videoBound || playing || paused || destroyed) {
            return;
        }
        left = VIDEO_MS;
        play();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    private void play() {
        playing = true;
        paused = false;
        playingSince = SystemClock.uptimeMillis();
        // No media plays: the video is a timer over VIDEO_MS of playing time, and its end is the
        // posted videoEnd.
        handler.postDelayed(videoEnd, left);
    }

    public void pauseVideo() {
        if (!playing) {
            return;
        }
        handler.removeCallbacks(videoEnd);
        left -= SystemClock.uptimeMillis() - playingSince;
        playing = false;
        paused = true;
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void resumeVideo() {
        if (!paused || destroyed) {
            return;
        }
        play();
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    /**
     * Called when the page comes back: a paused video goes on.
     */
    public void resume() {
        resumeVideo();
    }

    public void stopVideo() {
        if (!playing && !paused) {
            return;
        }
        handler.removeCallbacks(videoEnd);
        playing = false;
        paused = false;
        if (mediaListener != null) {
            mediaListener.onVideoStop();
        }
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        // The download progress is always 0 in this stub, even while the status is downloading.
        return 0;
    }

    public void pauseAppDownload() {
        if (appStatus == STATUS_DOWNLOADING) {
            appStatus = STATUS_PAUSED;
            eventListener.onADStatusChanged();
        }
    }

    public void resumeAppDownload() {
        if (appStatus == STATUS_PAUSED) {
            appStatus = STATUS_DOWNLOADING;
            eventListener.onADStatusChanged();
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(videoEnd);
        playing = false;
        paused = false;
    }
}
