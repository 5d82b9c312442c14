/*
 * Adds nothing to CallSetup; T is not used in this declaration.
 */
package com.pelvavik.plugin;

public interface AdResultCallback<T, R> extends CallSetup<R> {
}
