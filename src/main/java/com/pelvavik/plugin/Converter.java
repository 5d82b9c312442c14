/*
 * Generic interface with two type parameters and no declared methods.
 */
package com.pelvavik.plugin;

public interface Converter<E, R> {
}
