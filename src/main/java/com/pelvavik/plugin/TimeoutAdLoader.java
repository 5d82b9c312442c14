/*
 * Base for loaders that double as a timeout task. When run fires, it reports a "time out " error
 * unless loading already succeeded, already failed, or there is no listener. The error code is
 * timeoutMillis, which stays -1 until setTimeout is called.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeoutAdLoader<T extends CommonListener, R> extends AdLoaderBase<T> implements Runnable {
    public final List<R> results;
    public boolean finished;
    public int timeoutMillis;

    public TimeoutAdLoader(Activity activity, AdConfig config, T listener) {
        super(activity, config, listener);
        this.results = new ArrayList<>();
        this.finished = false;
        this.timeoutMillis = -1;
    }

    public void setTimeout(int millis) {
        this.timeoutMillis = millis;
    }

    @Override
    public void run() {
        if (loadState != LoadState.SUCCESS && !isError() && listener != null) {
            listener.onError(this.getType(), this.timeoutMillis, "time out ");
        }
    }
}
