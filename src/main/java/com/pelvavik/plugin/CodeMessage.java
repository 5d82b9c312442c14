/*
 * Holds an integer code and a message in two mutable fields.
 */
package com.pelvavik.plugin;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
