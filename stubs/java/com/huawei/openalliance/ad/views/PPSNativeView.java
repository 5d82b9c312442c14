// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the view a native ad is registered on.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;

/**
 * register puts a TextView with the ad's title into this view; a click on this view or on the
 * TextView goes to the click listener. unregister takes both back.
 */
public class PPSNativeView extends FrameLayout {
    private OnNativeAdClickListener clickListener;
    private TextView label;

    public PPSNativeView(Context context) {
        super(context);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void register(INativeAd ad) {
        unregister();
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        label = new TextView(getContext());
        label.setText(ad.getTitle());
        label.setOnClickListener(onClick);
        addView(label, new LayoutParams(-2, -2));
        setOnClickListener(onClick);
    }

    public void unregister() {
        if (label != null) {
            removeView(label);
            label = null;
        }
        setOnClickListener(null);
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
