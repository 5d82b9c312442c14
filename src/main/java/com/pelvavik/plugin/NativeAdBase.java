/*
 * Base for native ad views. It supplies no-op or default video and download hooks for subclasses
 * to override, and holds the interaction container weakly. Download progress and status are stored
 * here and reported through an optional status listener.
 */
package com.pelvavik.plugin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.model.VideoOption;

import java.lang.ref.WeakReference;

public abstract class NativeAdBase implements AdViewProvider {

    public WeakReference<ViewGroup> containerRef;
    public VideoOption videoOption;
    public int progress = 0;
    public int downloadStatus = 0;
    public NativeAd.NativeStatusChangeListener statusListener;

    public View getVideoView() {
        return null;
    }

    @Override
    public View getContainerView() {
        View v = null;
        // Reading the field into a local keeps the same reference across the checks below.
        WeakReference<ViewGroup> wr = containerRef;
        if (wr != null) {
            try {
                if (wr.get() != null) {
                    v = wr.get();
                }
            } catch (Exception ignored) {
            }
        }
        return v;
    }

    public void startVideo() {
    }

    public void resumeVideo() {
    }

    public void stopVideo() {
    }

    public void pauseVideo() {
    }

    public int getDuration() {
        return 0;
    }

    public void notifyStatusChanged() {
        // A notice is sent only when some download state exists: a non-zero status or progress
        // above 0. Status 0 with progress 0 sends nothing.
        if (downloadStatus != 0 || progress > 0) {
            if (statusListener != null) {
                statusListener.onAdStatusChanged();
            }
        }
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void resumeAppDownload() {
    }

    public void pauseAppDownload() {
    }

    @Override
    public String getVideoUrl() {
        return null;
    }


    @Override
    public void registerViewForInteraction(ViewGroup container, View clickView) {
        boolean setContainer;
        try {
            setContainer = containerRef == null || containerRef.get() == null;
        } catch (Exception e) {
            setContainer = false;
        }
        // A container is stored only when no live one is held. If one is still held, containerRef
        // is set to null instead, so a second call with a live container clears it and a third
        // call stores again. clickView is not used.
        containerRef = setContainer ? new WeakReference<>(container) : null;
    }

    /**
     * closeParams is not used; the call only delegates to the two-argument form.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView, FrameLayout.LayoutParams closeParams) {
        this.registerViewForInteraction(container, clickView);
    }

    public String getAdLogoUrl() {
        return null;
    }


    public void setNativeStatusChangeListener(NativeAd.NativeStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setNativeVideoListener(NativeAd.NativeVideoListener nativeVideoListener) {
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setProgress(int pos) {
        // A negative position is ignored and the previous progress is kept.
        if (pos >= 0) {
            this.progress = pos;
        }
    }

    public void setDownloadStatus(int status) {
        // Unlike notifyStatusChanged, this notifies on every call, including a status of 0.
        this.downloadStatus = status;
        if (statusListener != null) {
            statusListener.onAdStatusChanged();
        }
    }
}
