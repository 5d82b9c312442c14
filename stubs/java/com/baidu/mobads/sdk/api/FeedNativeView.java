// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the view that renders a feed ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one TextView, the ad's container view, that shows the title of the ad set on it.
 */
public class FeedNativeView extends FrameLayout {
    private final TextView containerView;

    public FeedNativeView(Context context) {
        super(context);
        containerView = new TextView(context);
        addView(containerView, new LayoutParams(-1, -2));
    }

    public void setAdData(XAdNativeResponse response) {
        containerView.setText(response.title);
    }

    public View getContainerView() {
        return containerView;
    }
}
