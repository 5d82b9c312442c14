/*
 * Extends CallSetup<R> with addTask, which takes any task and returns a raw TypedResultCallback.
 */
package com.pelvavik.plugin;

/**
 * 带三个类型参数的回调接口。
 */
public interface TypedResultCallback<T, E, R> extends CallSetup<R> {
    TypedResultCallback addTask(Object task);
}
