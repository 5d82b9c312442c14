// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a native (self-rendered) video ad made from the request.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    /** Material type of the stand-in ads: a video. */
    static final int MATERIAL_TYPE_VIDEO = 1;
    /** Interaction type of the stand-in ads: a click opens a landing page. */
    static final int INTERACTION_LANDING_PAGE = 2;

    private final KsScene scene;
    private final int index;
    private final StandIn.Clock video;
    private AdInteractionListener listener;
    private VideoPlayListener videoListener;
    private KsAppDownloadListener downloadListener;
    private View videoView;
    private boolean shown;

    KsNativeAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
        this.video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoPlayComplete();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    public int getMaterialType() {
        // Always video in this stub, for any request, whereas a real ad reports the material type
        // of what it was served.
        return MATERIAL_TYPE_VIDEO;
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public String getAdDescription() {
        return StandIn.title(scene, index);
    }

    public String getActionDescription() {
        return StandIn.description(scene, index);
    }

    public String getAppIconUrl() {
        return StandIn.imageUrl(scene, index, "icon");
    }

    public KsImage getVideoCoverImage() {
        return new KsImage(StandIn.imageUrl(scene, index, "cover"));
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        images.add(new KsImage(StandIn.imageUrl(scene, index, "image")));
        return images;
    }

    public Bitmap getSdkLogo() {
        // A blank 24x12 bitmap, not the SDK logo image that the real ad returns.
        return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Stand-in for the user's download of the ad's app: the listener hears it start, progress, finish and the app installed. */
    public void download() {
        if (downloadListener != null) {
            downloadListener.onDownloadStarted();
            downloadListener.onProgressUpdate(50);
            downloadListener.onDownloadFinished();
            downloadListener.onInstalled();
        }
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoListener = listener;
    }

    /** The ad's video view (its text), made once: it plays while on a window; a click on it is the ad's click once registered. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        if (videoView == null) {
            // config is ignored here, so its sound and auto-start settings change nothing, and the
            // view is a text view rather than a video player.
            videoView = StandIn.textView(context, getAdDescription(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, KsNativeAd.this);
                    }
                }
            });
            StandIn.onAttach(videoView, new Runnable() {
                @Override
                public void run() {
                    boolean first = !video.started();
                    if (videoView.isAttachedToWindow() && video.play() && first && videoListener != null) {
                        videoListener.onVideoPlayStart();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    video.pause();
                }
            });
        }
        return videoView;
    }

    /** A click on one of clickViews is the ad's click; the container on a window is its show. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        this.listener = listener;
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView == null) {
                    continue;
                }
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (KsNativeAd.this.listener != null) {
                            KsNativeAd.this.listener.onAdClicked(v, KsNativeAd.this);
                        }
                    }
                });
            }
        }
        StandIn.onAttach(container, new Runnable() {
            @Override
            public void run() {
                if (!shown && KsNativeAd.this.listener != null) {
                    shown = true;
                    KsNativeAd.this.listener.onAdShow(KsNativeAd.this);
                }
            }
        }, null);
    }
}
