/*
 * Parses one JSON value from the text with org.json, then rebuilds it recursively so that every
 * nested object and array becomes the plug-in's own JsonObject or JsonArray.
 */
package com.pelvavik.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads JSON text into the plug-in's own JsonObject and JsonArray values (org.json does the
 * parsing).
 */
public class JsonTokener {
    private final String text;

    public JsonTokener(String text) {
        this.text = text;
    }

    public Object nextValue() throws SdkException {
        try {
            return convert(new org.json.JSONTokener(text).nextValue());
        } catch (Exception e) {
            // Any exception from parsing or converting becomes an SdkException with no message or
            // cause.
            throw new SdkException();
        }
    }

    /**
     * Recurses depth first, so a value is fully converted before it is stored in its parent.
     */
    private static Object convert(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            JsonObject object = new JsonObject();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.entries.put(key, convert(json.get(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            JsonArray array = new JsonArray();
            for (int i = 0; i < json.length(); i++) {
                array.items.add(convert(json.get(i)));
            }
            return array;
        }
        // JSONObject.NULL maps to JsonObject.nullValue, and strings, numbers and booleans pass
        // through unchanged.
        return value == JSONObject.NULL ? JsonObject.nullValue : value;
    }
}
