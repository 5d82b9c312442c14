/*
 * Extends AdLoader and declares no members of its own.
 */
package com.pelvavik.plugin;

public interface ExtendedAdListener extends AdLoader {
}
