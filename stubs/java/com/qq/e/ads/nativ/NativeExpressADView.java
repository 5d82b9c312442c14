// Stand-in for the GDT ad SDK (com.qq.e): the view of one express ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * render() puts a TextView with the ad's text into this view and reports onRenderSuccess; the
 * exposure is reported once the rendered view is attached to a window. A click on the text
 * reports onADClicked, a long click is the close button (onADClosed). Nothing is reported after
 * destroy().
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final ADSize size;
    private final String text;
    private boolean rendered;
    private boolean exposed;
    private boolean closed;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, ADSize size, String text) {
        super(context);
        this.listener = listener;
        this.size = size;
        this.text = text;
    }

    public void render() {
        if (destroyed || rendered) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && !closed) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!destroyed && !closed) {
                    closed = true;
                    listener.onADClosed(NativeExpressADView.this);
                }
                return true;
            }
        });
        addView(view, new LayoutParams(size.width, size.height));
        rendered = true;
        listener.onRenderSuccess(this);
        if (isAttachedToWindow()) {
            expose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) {
            expose();
        }
    }

    private void expose() {
        if (!exposed && !destroyed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
