/*
 * Runs a task's request and parse off the calling thread, then posts a CallbackRunnable for this
 * runner onto the main looper. setExecutor starts the work at once and returns this, so the calls
 * chain.
 */
package com.pelvavik.plugin;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs one request task on an executor and hands its parsed result to the callback on the main
 * thread.
 */
public class AsyncTaskRunner<T, R> implements AdResultCallback<T, R> {
    public Task<TaskResult> task;
    public ResultListener callback;
    public Object result;

    @Override
    public CallSetup setCallback(ResultListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CallSetup setExecutor(Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the cast, execute or parse is swallowed and leaves result
                // unchanged, but the main-thread callback is still posted below.
                try {
                    ResponseParser parser = (ResponseParser) task;
                    result = parser.parseResponse(parser.execute());
                } catch (Exception ignored) {
                }
                new Handler(Looper.getMainLooper()).post(new CallbackRunnable(AsyncTaskRunner.this));
            }
        });
        return this;
    }
}
