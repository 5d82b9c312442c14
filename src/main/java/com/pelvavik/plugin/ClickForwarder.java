/*
 * Forwards a view click to the clickHandler held by the ClickTarget, cast to ClickAction, by
 * calling perform(). The click is ignored while the handler is null.
 */
package com.pelvavik.plugin;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final ClickTarget host;

    public ClickForwarder(ClickTarget target) {
        host = target;
    }

    @Override
    public void onClick(View v) {
        ClickTarget.ClickHandler handler = host.clickHandler;
        if (handler != null) {
            ((ClickAction) handler).perform();
        }
    }
}
