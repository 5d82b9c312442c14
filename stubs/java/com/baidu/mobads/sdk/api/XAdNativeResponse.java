// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the feed ad that loads return.
package com.baidu.mobads.sdk.api;

import android.view.View;

/**
 * registerViewForInteraction makes a click on the view report onAdClick, and reports the exposure
 * once the view is attached to a window (at once if it already is).
 */
public class XAdNativeResponse implements NativeResponse {
    final String title;
    private final String adPlaceId;
    private boolean exposed;

    XAdNativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        this.title = "Baidu feed ad for " + adPlaceId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return "Stand-in Baidu feed ad for " + adPlaceId;
    }

    @Override
    public String getIconUrl() {
        return "https://ads.invalid/baidu/" + adPlaceId + "/icon.png";
    }

    @Override
    public String getImageUrl() {
        return "https://ads.invalid/baidu/" + adPlaceId + "/image.png";
    }

    /** The stand-in's ads are images that open a landing page. */
    @Override
    public int getMaterialType() {
        return 2;
    }

    @Override
    public boolean isNeedDownloadApp() {
        return false;
    }

    @Override
    public void registerViewForInteraction(View view, final AdInteractionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        if (view.isAttachedToWindow()) {
            expose(listener);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose(AdInteractionListener listener) {
        if (!exposed) {
            exposed = true;
            listener.onADExposed();
        }
    }
}
