package com.pelvavik.plugin;

/**
 * Joins Task and Transformer over the same input type T, with R as the output type. It
 * declares no members of its own.
 */
public interface ChainedMapper<T, R> extends Task<T>, Transformer<T, R> {
}
