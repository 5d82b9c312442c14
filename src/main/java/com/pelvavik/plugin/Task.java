package com.pelvavik.plugin;

/**
 * Generic marker interface. It declares no methods.
 */
public interface Task<R> {
}
