/*
 * Base for SDK API calls that post a JSON body of device data plus caller parameters. execute()
 * builds the URL from the base address and getPath(), fills the body through fillRequest and sends
 * it with an EncryptedPostRequest using 3000 ms timeouts. A 200 reply is parsed into a response,
 * while any other status or an exception becomes an error response with an error code. onResponse
 * receives the same request object and the response before execute returns. Subclasses supply
 * getPath and getMethod, and parseResponse returns null here.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ApiRequest<R> implements ResponseParser<TypedValue<String>, R>, AdLifecycleListener {
    public int adType;
    public String endpoint;
    public Map<String, Object> params;
    public Context appContext;

    /**
     * Each constructor stores the application context of the given context, or leaves appContext
     * null when context is null.
     */
    public ApiRequest(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.endpoint = null;
    }

    public ApiRequest(Context context, String endpoint) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.endpoint = endpoint;
    }

    public ApiRequest(Context context, String endpoint, Map<String, Object> params) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.endpoint = endpoint;
        // Copies the caller's map, dropping entries with an empty key or a null value; for example
        // {"a":1, "":2, "b":null} keeps only "a". A null or empty map leaves params null, so
        // mergeParams adds nothing.
        if (params != null && params.size() > 0) {
            this.params = new HashMap<>();
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    this.params.put(key, params.get(key));
                }
            }
        }
    }

    public ApiRequest(Context context, Map<String, Object> params) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.endpoint = null;
        if (params != null && params.size() > 0) {
            this.params = new HashMap<>();
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    this.params.put(key, params.get(key));
                }
            }
        }
    }

    public abstract String getPath();

    /**
     * Adds each stored parameter onto the given JSON in place, replacing a device key of the same
     * name. An exception stops the loop, and the partly merged object is still returned.
     */
    public JSONObject mergeParams(JSONObject json) {
        try {
            if (json != null && this.params != null && this.params.size() > 0) {
                for (String key:this.params.keySet()) {
                    json.putOpt(key, this.params.get(key));

                }
            }
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * The ParamsSource must be an ExtraParams, since it is cast without a check. The body is the
     * device JSON built for this endpoint, with params merged on top.
     */
    public void fillRequest(ParamsSource params) {
        if (params != null) {
            RequestDeviceInfo deviceInfo = new RequestDeviceInfo(this.appContext, this.endpoint);
            JSONObject jsonObject = mergeParams(deviceInfo.toJson());
            String json = jsonObject.toString();
            ExtraParams extraParams = (ExtraParams) params;
            extraParams.body = json;
        }
    }

    public void onResponse(ParamsSource params, TypedValue<String> response) {
        if (response != null && params != null) {
            String method=getMethod();
            ExtraParams extraParams = (ExtraParams) params;
            String url = extraParams.url;
            String body = extraParams.body;
            Integer status = response.getId();
            String message = response.getValue();
        }
    }

    public abstract String getMethod();

    @Override
    public R parseResponse(TypedValue<String> response) {
        return null;
    }

    public Object execute() {
        ExtraParams request = new ExtraParams();

        // The path from the subclass is appended directly to the base URL, so any separator must
        // come from one of the two.
        request.url = StringConstants.BASE_URL + getPath();
        fillRequest(request);

        AbstractRequestBuilder requestBuilder = new EncryptedPostRequest(3000, 3000);
        HttpRequest result = null;
        TypedValue response;
        try {
            requestBuilder.startTime = System.currentTimeMillis();
            result = requestBuilder.buildRequest(request);
            int status = result.getStatusCode();
            if (status == 200) {
                response = ApiResponse.parseJson(result.getBody());
            } else {
                response = ApiResponse.errorResponse(ErrorCode.HTTP_SERVER_CODE_ERROR.code);
            }
        } catch (Exception e) {
            long delta = System.currentTimeMillis() - requestBuilder.startTime;
            response = ApiResponse.errorResponse(ErrorCode.HTTP_SERVER_RESPONSE_ERROR.code);
        } finally {
            // the response is always closed, also when the request failed
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                }
            }
        }
        // onResponse receives the same ExtraParams that was sent, so an override can read its url
        // and body.
        onResponse(request, response);
        return response;
    }
}
