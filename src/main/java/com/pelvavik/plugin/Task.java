package com.pelvavik.plugin;

/**
 * A request task that AsyncTaskRunner or ParallelTaskRunner runs; R is its result type. It declares no methods.
 */
public interface Task<R> {
}
