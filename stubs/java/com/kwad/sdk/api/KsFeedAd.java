// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a feed (express) ad, shown as a TextView.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsFeedAd {
    private final KsScene scene;
    private final int index;
    private AdInteractionListener listener;
    private TextView view;
    private boolean shown;

    KsFeedAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The ad's view (its title), made once: on a window it is shown (once); a click is the ad's click. */
    public View getFeedView(Context context) {
        if (view == null) {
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
                    if (!shown && view.isAttachedToWindow() && listener != null) {
                        shown = true;
                        listener.onAdShow();
                    }
                }
            }, null);
        }
        return view;
    }

    /** Stand-in for the user's dislike button on the ad. */
    public void dislike() {
        if (listener != null) {
            listener.onDislikeClicked();
        }
    }
}
