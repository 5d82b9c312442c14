package com.pelvavik.plugin;

/**
 * Joins Callback2 and Transformer over the same input type T, with R as the output type. It
 * declares no members of its own.
 */
public interface ChainedMapper<T, R> extends Callback2<T>, Transformer<T, R> {
}
