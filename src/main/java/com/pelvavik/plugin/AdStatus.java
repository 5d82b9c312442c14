/*
 * Declares four ad status constants, with no fields or behaviour.
 */
package com.pelvavik.plugin;

public enum AdStatus {
    STATUS_WAIT,
    STATUS_SUCCESS,
    STATUS_EMPTY,
    STATUS_NEXT,
}
