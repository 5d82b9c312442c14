package com.pelvavik.plugin;

/**
 * Single-method callback that receives one result of type T.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
