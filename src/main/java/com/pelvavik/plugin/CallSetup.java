package com.pelvavik.plugin;

import java.util.concurrent.Executor;

/**
 * A request run: given the callback for its result, it starts on the executor.
 */
public interface CallSetup<R> {
    CallSetup setCallback(ResultListener callback);

    CallSetup setExecutor(Executor executor);
}
