/*
 * Extends TypedValue<T> and adds only a second type parameter V, with no members of its own.
 */
package com.pelvavik.plugin;

public interface TypedCallback<V, T> extends TypedValue<T> {
}
