package com.pelvavik.plugin;

/**
 * A finished task's answer, as the merge of a parallel run reads it.
 */
public interface ValueSource extends TypedCallback<Object, Object> {
}
