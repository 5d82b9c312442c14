package com.pelvavik.plugin;

/**
 * A request task that turns the server's answer into its result.
 */
public interface ResponseParser<T, R> extends Task<R>, ExecutableTask {
    R parseResponse(T value);
}
