// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the feed ad that loads return.
package com.baidu.mobads.sdk.api;

import android.view.View;

/**
 * registerViewForInteraction makes a click on the view report onAdClick, and reports the exposure
 * once the view is attached to a window (at once if it already is).
 */
public class XAdNativeResponse implements NativeResponse {
    final String title;
    private boolean exposed;

    XAdNativeResponse(String title) {
        this.title = title;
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
