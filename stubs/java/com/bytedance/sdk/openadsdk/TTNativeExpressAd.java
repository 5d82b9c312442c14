// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): an express (template) ad, shown as a TextView (an interstitial one in a dialog); draw ads also play a video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    /** Interaction type of the stand-in ads: a click opens a landing page. */
    static final int INTERACTION_LANDING_PAGE = 3;
    /** Error code of a render after destroy(). */
    static final int ERROR_DESTROYED = 1003;

    private final Context context;
    private final AdSlot slot;
    private final int index;
    private final StandIn.Clock video;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TextView view;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int index, boolean playsVideo) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        this.video = !playsVideo ? null : new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(StandIn.VIDEO_MS, StandIn.VIDEO_MS);
                    videoListener.onVideoAdComplete();
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The listener of an interstitial (interaction) ad: also told when its dialog is closed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The ad's view: its title; a click on it is the ad's click, being attached to a window its show. */
    public View getExpressAdView() {
        if (view == null) {
            view = StandIn.textView(context, StandIn.title(slot, index), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && interactionListener != null) {
                        interactionListener.onAdClicked(v, INTERACTION_LANDING_PAGE);
                    }
                }
            });
            StandIn.onAttach(view, new Runnable() {
                @Override
                public void run() {
                    attached();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    detached();
                }
            });
        }
        return view;
    }

    /** Answers on the main looper: render success with the accepted size (then video load), or fail after destroy(). */
    public void render() {
        final View adView = getExpressAdView();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener == null) {
                    return;
                }
                if (destroyed) {
                    interactionListener.onRenderFail(adView, "ad is destroyed", ERROR_DESTROYED);
                    return;
                }
                interactionListener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
                if (video != null && videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }
        });
    }

    /**
     * Shows an interstitial (interaction) ad: its view in a dialog over the activity (the show
     * follows when the view is attached). A long click on the view is the close button: the dialog
     * is dismissed and onAdDismiss follows.
     */
    public void showInteractionExpressAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        View adView = getExpressAdView();
        adView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (interactionListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) interactionListener).onAdDismiss();
                }
            }
        });
        dialog.setContentView(adView);
        dialog.show();
    }

    /** Stand-in for the user's dislike action: the dislike choice is shown and the given option picked. */
    public void dislike(int position, String value) {
        if (dislikeCallback != null) {
            dislikeCallback.onShow();
            dislikeCallback.onSelected(position, value, false);
        }
    }

    /** Stand-in for the user's download of the ad's app. */
    public void download() {
        StandIn.download(downloadListener, slot, index);
    }

    public void destroy() {
        destroyed = true;
        if (video != null) {
            video.pause();
        }
    }

    private void attached() {
        if (destroyed || view == null || !view.isAttachedToWindow()) {
            return;
        }
        if (!shown) {
            shown = true;
            if (interactionListener != null) {
                interactionListener.onAdShow(view, INTERACTION_LANDING_PAGE);
            }
        }
        if (video != null) {
            boolean first = !video.started();
            if (video.play() && videoListener != null) {
                if (first) {
                    videoListener.onVideoAdStartPlay();
                } else {
                    videoListener.onVideoAdContinuePlay();
                }
            }
        }
    }

    private void detached() {
        if (video != null && video.pause() && videoListener != null) {
            videoListener.onProgressUpdate(video.played(), StandIn.VIDEO_MS);
            videoListener.onVideoAdPaused();
        }
    }
}
