/*
 * Declares a generic value paired with an integer identifier.
 */
package com.pelvavik.plugin;

public interface TypedValue<T> {
    int getId();
    T getValue();
}
