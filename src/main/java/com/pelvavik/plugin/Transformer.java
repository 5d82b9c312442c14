/*
 * Converts a value of type E into one of type R.
 */
package com.pelvavik.plugin;

public interface Transformer<E, R> {
    R convert(E in);
}
