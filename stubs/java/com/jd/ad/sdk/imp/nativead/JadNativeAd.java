// Stand-in for the JD ad SDK (com.jd.ad.sdk): one native (self-rendered) ad: its texts and images, and the views the app registers.
package com.jd.ad.sdk.imp.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class JadNativeAd {
    private final String placementId;
    private InteractionListener listener;
    private boolean exposed;

    JadNativeAd(String placementId) {
        this.placementId = placementId;
    }

    public interface InteractionListener {
        void onExposure();

        void onClick(View view);
    }

    public String getTitle() {
        return "JD native ad for " + placementId;
    }

    public String getDescription() {
        return "Stand-in JD native ad for " + placementId;
    }

    public String getIconUrl() {
        // These image URLs use the reserved .invalid domain, so they never load, while the JD SDK
        // hands back the real image locations of the creative.
        return "https://ads.invalid/jd/" + placementId + "/icon.png";
    }

    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<String>();
        urls.add("https://ads.invalid/jd/" + placementId + "/image.png");
        return urls;
    }

    /** A click on one of clickViews is the ad's click; the container on a window is its exposure (once). */
    public void registerNativeView(ViewGroup container, List<View> clickViews, InteractionListener listener) {
        this.listener = listener;
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JadNativeAd.this.listener != null) {
                            JadNativeAd.this.listener.onClick(v);
                        }
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            expose();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onExposure();
        }
    }
}
