/*
 * Plays one video URL into a TextureView through a MediaPlayer, preferring a cached local file.
 * attach creates the player and installs a surface listener. When the surface texture becomes
 * available, that listener builds the Surface and calls scheduleTimeout, which posts a 25-second
 * fallback message and starts an asynchronous download. startPlayback picks the data source, wires
 * the completion, error and prepared listeners, and prepares asynchronously, passing results to
 * the MediaPlayerListener's owner.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

/**
 * Binds a MediaPlayer to a TextureView. The listener field is always cast to MediaPlayerListener
 * in the callbacks, so any other VideoPlayerListener placed there throws a ClassCastException.
 */
public class VideoPlayer {
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public TextureView textureView;
    public String videoUrl;
    public Context context;
    public VideoPlayerListener listener;
    public boolean ready = false;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * VideoPlayer. Message 1 marks the player ready and reports onProgress(-1, -1).
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1: {
                        setReady(VideoPlayer.this, true);
                        if(listener == null){
                            return;
                        }
                        ((MediaPlayerListener) listener).onProgress(-1, -1);
                    }
                    break;
                }
            } catch (Exception e) {

            }
        }
    };

    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The owner's handler is emptied first, so messages already queued on it are dropped before
     * RewardVideoController's two completion steps run in order.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                MediaPlayerListener mediaListener = (MediaPlayerListener) listener;
                Handler handler = mediaListener.owner.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                RewardVideoController.onPlayComplete(mediaListener.owner);
                RewardVideoController.afterPlayComplete(mediaListener.owner);
            }
        }
    };
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (listener != null) {
                ((MediaPlayerListener) listener).onPrepared(mp);
            }
        }
    };
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                try {
                    ((MediaPlayerListener) listener).owner.onPlayError(what, extra);
                } catch (Exception e) {

                }
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not also called.
            return true;
        }
    };

    /**
     * 将播放器与容器绑定
     *
     * @param textureView 绑定容器
     */
    public void attach(TextureView textureView, String mediaSrc, String posId) {
        // context and the URL are kept for scheduleTimeout and startPlayback, which run later from
        // the surface callback and the download.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        context = textureView.getContext();
        this.videoUrl = mediaSrc;
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The Surface is built only on the first availability; later, the first
                // SurfaceTexture is put back into the view so the existing Surface stays valid.
                if (VideoPlayer.this.surface == null) {
                    VideoPlayer.this.surface = new Surface(surface);
                }
                if (surfaceTexture == null) {
                    surfaceTexture = surface;
                } else {
                    VideoPlayer.this.textureView.setSurfaceTexture(surfaceTexture);
                }
                scheduleTimeout();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false while a texture is kept tells TextureView not to release it,
                // which allows the reattachment above.
                return surfaceTexture == null;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                surfaceTexture = surface;
            }
        });
    }

    public final void startPlayback() {
        try {
            File file = VideoCacheManager.getFile(context, 1, videoUrl);
            // A cached file is used only if it exists and is non-empty. Otherwise the URL is
            // streamed and VideoPrefetchTask is run for it.
            if (file != null && file.exists() && file.length() > 0) {
                mediaPlayer.setDataSource(file.getAbsolutePath());
            } else {
                mediaPlayer.setDataSource(videoUrl);
                new VideoPrefetchTask().execute(context, 1, videoUrl);
            }
            // Listeners are set before prepareAsync so the prepared callback cannot be missed.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            //保持屏幕常亮
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void scheduleTimeout() {
        try {
            // The timeout is 25,000 ms. When the download ends, VideoCacheManager stops it and starts
            // playback only if that timeout has not yet set ready.
            timeoutHandler.sendEmptyMessageDelayed(1, 25 * 1000);
            VideoCacheManager.downloadAsync(context, 1, videoUrl, new PlayerCallback(), 3000);
        } catch (Exception e) {

        }
    }

    /**
     * Static setter used from the timeout handler; returns the value it stored.
     */
    public static boolean setReady(VideoPlayer player, boolean ready) {
        return player.ready = ready;
    }

    /** The download callback: VideoCacheManager reaches this player through outer. */
    public class PlayerCallback implements CacheCallback<File> {
        public final VideoPlayer outer = VideoPlayer.this;
    }
}
