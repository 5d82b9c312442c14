// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): what its banner, splash and reward ads share (view, show, click, close).
package com.norvabex.sspsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

abstract class QyAd {
    final String text;
    TextView view;
    boolean shown;
    boolean closed;

    QyAd(String text) {
        this.text = text;
    }

    /** The ad's view: a text view showing the ad; a click on it is reported. */
    TextView makeView(Context context) {
        view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    notifyClick();
                }
            }
        });
        return view;
    }

    /** Reports the show once, when the app has put the view on screen. */
    void showWhenAttached() {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                markShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Reports the show once, on the main looper after the view is on screen (as the SDK does once it is laid out). */
    void markShown() {
        QyAdNative.post(new Runnable() {
            @Override
            public void run() {
                if (shown || closed) {
                    return;
                }
                shown = true;
                notifyShow();
            }
        });
    }

    /** Ends a shown ad: its view leaves the screen; false if it was not showing. */
    boolean end() {
        if (!shown || closed) {
            return false;
        }
        closed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }

    abstract void notifyShow();

    abstract void notifyClick();
}
