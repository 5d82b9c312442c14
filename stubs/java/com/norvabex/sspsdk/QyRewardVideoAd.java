// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): a reward video ad, shown over an activity.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.view.ViewGroup;

public class QyRewardVideoAd extends QyAd implements IQyRewardVideoAd {
    static final int ERROR_SHOWN = 5003;

    IAdInteractionListener listener;
    boolean ended;

    QyRewardVideoAd(QyAdSlot slot) {
        super("QY reward video, code " + slot.codeId);
    }

    @Override
    public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Puts the video (a text view) over the activity's content and reports the show; an ad is shown once. */
    @Override
    public void showRewardVideoAd(Activity activity) {
        if (view != null) {
            if (listener != null) {
                listener.onVideoError(ERROR_SHOWN);
            }
            return;
        }
        makeView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        markShown();
    }

    /** The shown video plays to its end. */
    public void playToEnd() {
        if (!shown || closed || ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    /** The user closes the shown video. */
    public void close() {
        if (end() && listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    void notifyShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void notifyClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
