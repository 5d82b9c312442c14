/*
 * Wraps a server reply as a TypedValue whose id is the status code and whose value is the decoded
 * payload string. parseJson turns a JSON reply into either a payload response or an error response
 * that carries only a code, and it never throws.
 */
package com.pelvavik.plugin;

import android.util.Base64;

import org.json.JSONObject;

public class ApiResponse implements TypedValue {
    public String data;
    /**
     * Defaults to 200, so a response built from data alone reports success.
     */
    public int code = 200;

    public ApiResponse(String data) {
        this.data = data;
    }

    public ApiResponse(int code) {
        this.code = code;
    }

    @Override
    public int getId() {
        return code;
    }

    @Override
    public Object getValue() {
        return data;
    }

    /**
     * A code other than 200 becomes an error with that same code. A 200 whose data is missing or
     * the literal "null" becomes -200. Any parse or decode exception becomes the JSON error code.
     */
    public static TypedValue parseJson(String jsonStr) {
        TypedValue result;
        try {
            JSONObject respJson = new JSONObject(jsonStr);
            int code = respJson.getInt(StringConstants.RESPONSE_CODE_KEY);
            if (code != 200) {
                result = errorResponse(code);
            } else {
                String encryptedData = respJson.getString(StringConstants.RESPONSE_DATA_KEY);
                if (encryptedData == null || "null".equalsIgnoreCase(encryptedData)) {
                    result = errorResponse(-200);
                } else {
                    byte[] table = ByteMapper.inverseTable;
                    byte[] dataBytes = null;
                    byte[] encryptedBytes = encryptedData.getBytes();
                    if (encryptedBytes != null) {
                        // NO_WRAP: no line breaks are expected.
                        dataBytes = Base64.decode(encryptedBytes, Base64.NO_WRAP);
                    }
                    // The Base64-decoded bytes are passed through ByteMapper with the inverse
                    // table, which changes them in place. They are then read as a string in the
                    // platform default charset.
                    ByteMapper.applySubstitution(table, dataBytes);
                    result = new ApiResponse(new String(dataBytes));
                }
            }
        } catch (Exception e) {
            result = errorResponse(ErrorCode.HTTP_SERVER_JSON_ERROR.code);
        }
        return result;
    }

    public static TypedValue errorResponse(int code) {
        return new ApiResponse(code);
    }

}
