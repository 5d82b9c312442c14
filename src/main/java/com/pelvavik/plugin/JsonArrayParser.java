/*
 * Requests JSON_ARRAY_PATH and turns the response into a JSON array string; a null, empty,
 * malformed or empty-array response yields null.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;

public class JsonArrayParser extends ApiRequest<String> {

    public JsonArrayParser(Context context, String targetUrl, Map<String, Object> options) {
        super(context, targetUrl, options);
    }

    @Override
    public String getPath() {
        return StringConstants.JSON_ARRAY_PATH;
    }

    @Override
    public String parseResponse(TypedValue value) {
        if (value != null && value.getValue() != null) {
            // This cast is outside the try, so a value that is not a String throws to the caller.
            String data = (String)value.getValue();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        // JSONArray's own serialisation is returned, not the raw text, so the
                        // server's whitespace is dropped.
                        return jsonArray.toString().trim();
                    }
                } catch (Exception e) {
                }

                return null;
            }
        }

        return null;
    }

    @Override
    public String getMethod() {
        return null;
    }
}
