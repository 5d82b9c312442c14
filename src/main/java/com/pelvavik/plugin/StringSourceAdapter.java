/*
 * Exposes a TypedValue<String> as a ValueSource, returning id -1 and value null when no source is
 * set.
 */
package com.pelvavik.plugin;

public class StringSourceAdapter implements ValueSource {

    public Task callback;

    public TypedValue<String> source;

    public StringSourceAdapter(TypedValue data) {
        source = data;
    }

    @Override
    public int getId() {
        if (source != null) {
            return source.getId();
        }
        return -1;
    }

    @Override
    public Object getValue() {
        if (source != null) {
            return source.getValue();
        }
        return null;
    }
}
