package com.pelvavik.plugin;

/**
 * Hands the runner's result to its callback. Nothing happens while the callback is unset, and
 * exceptions thrown by onResult are swallowed.
 */
public class CallbackRunnable implements Runnable {
    public final AsyncTaskRunner callback;
    
    public CallbackRunnable(AsyncTaskRunner callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {
            if (callback.callback != null) {
                callback.callback.onResult(callback.result);
            }
        } catch (Exception e) {
        }
    }
}
