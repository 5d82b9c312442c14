package com.pelvavik.plugin;

/**
 * Creates the builders that fill URL templates.
 */
public class StringBuilderFactory {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
