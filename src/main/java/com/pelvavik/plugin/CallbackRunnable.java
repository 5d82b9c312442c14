package com.pelvavik.plugin;

/**
 * When run, hands an AsyncTaskRunner's stored result to its callback. A null callback does
 * nothing, and exceptions thrown by the callback are swallowed.
 */
public class CallbackRunnable implements Runnable {
    public final AsyncTaskRunner runner;
    
    public CallbackRunnable(AsyncTaskRunner runner) {
        this.runner = runner;
    }
    
    @Override
    public void run() {
        try {
            if (runner.callback != null) {
                runner.callback.onResult(runner.result);
            }
        } catch (Exception e) {
        }
    }
}
