// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a feed (self-rendered) ad made from the request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    /** Image mode of the stand-in ads: one large image. */
    static final int IMAGE_MODE_LARGE_IMG = 3;

    private final Context context;
    private final AdSlot slot;
    private final int index;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private View adView;
    private boolean shown;

    TTFeedAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    public String getTitle() {
        return StandIn.title(slot, index);
    }

    public String getDescription() {
        return StandIn.description(slot, index);
    }

    public TTImage getIcon() {
        return new TTImage(StandIn.imageUrl(slot, index, "icon"));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(StandIn.imageUrl(slot, index, "image")));
        return images;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE_IMG;
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_LANDING_PAGE;
    }

    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    }

    /** Null: the stand-in ads' download (download()) runs to its end at once and is never paused. */
    public DownloadStatusController getDownloadStatusController() {
        return null;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Stand-in for the user's download of the ad's app. */
    public void download() {
        StandIn.download(downloadListener, slot, index);
    }

    /** The ad's own media view (its title); a click on it is a creative click once the ad is registered. */
    public View getAdView() {
        if (adView == null) {
            adView = StandIn.textView(context, getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdCreativeClick(v, TTFeedAd.this);
                    }
                }
            });
        }
        return adView;
    }

    /** A click on clickView (or the container) is the ad's click; the container on a window is its show. */
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        this.listener = listener;
        View target = clickView != null ? clickView : container;
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TTFeedAd.this.listener != null) {
                    TTFeedAd.this.listener.onAdClicked(v, TTFeedAd.this);
                }
            }
        });
        StandIn.onAttach(container, new Runnable() {
            @Override
            public void run() {
                if (!shown && TTFeedAd.this.listener != null) {
                    shown = true;
                    TTFeedAd.this.listener.onAdShow(TTFeedAd.this);
                }
            }
        }, null);
    }
}
