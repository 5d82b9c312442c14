// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a draw (vertical video) ad, shown as a TextView that plays while on a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsDrawAd {
    private final KsScene scene;
    private final int index;
    private final StandIn.Clock video;
    private AdInteractionListener listener;
    private TextView view;
    private boolean shown;

    KsDrawAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
        this.video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The ad's view (its title), made once: on a window it is shown and plays, off it pauses; a click is the ad's click. */
    public View getDrawView(Context context) {
        if (view == null) {
            // The real draw ad view plays the ad's video; this stub shows only the ad's title as
            // text, and its video is a StandIn.Clock with no player.
            view = StandIn.textView(context, StandIn.title(scene, index), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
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
                    if (video.pause() && listener != null) {
                        listener.onVideoPlayPause();
                    }
                }
            });
        }
        return view;
    }

    private void attached() {
        if (!view.isAttachedToWindow()) {
            return;
        }
        if (!shown) {
            shown = true;
            if (listener != null) {
                listener.onAdShow();
            }
        }
        boolean first = !video.started();
        if (video.play() && listener != null) {
            if (first) {
                listener.onVideoPlayStart();
            } else {
                listener.onVideoPlayResume();
            }
        }
    }
}
