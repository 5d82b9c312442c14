/*
 * Builds the JSON body of a report request and stores it in the ExtraParams passed in. The base
 * object is the config's extJson, with EXCLUDED_EXT_KEY removed and then filtered to non-empty
 * keys. When extJson is null or empty, a device-info JSON built from the context and adId is used
 * instead. Ad fields, optional ids and credentials are added to it, and the result of mergeParams
 * is turned into the body string. getPath returns REPORT_KEY.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the report request body from an AdConfig and the event type given at construction,
 * which is sent as adType.
 */
@ServerRequest
public class ReportDataBuilder extends ApiRequest{
    public int eventType;
    public AdConfig adData;

    public ReportDataBuilder(Context context, int eventType, AdConfig adData) {
        super(context, null, null);
        this.eventType = eventType;
        this.adData = adData;
    }

    public ReportDataBuilder(Context context, int eventType, AdConfig adData, Map<String, Object> map) {
        super(context, null, map);
        this.eventType = eventType;
        this.adData = adData;
    }

    @Override
    public void fillRequest(ParamsSource params) {
        if (params != null) {
            JSONObject jsonObject = null;
            Context context = appContext;
            int adType = eventType;
            AdConfig adData = this.adData;
            try {
                // A null adData throws here; the catch below leaves jsonObject null, so no body is
                // written.
                jsonObject = adData.extJson;
                if (jsonObject != null && jsonObject.length() > 0) {
                    if (jsonObject.has(ReportKeys.EXCLUDED_EXT_KEY)) {
                        // This removes the key from adData.extJson itself, so later uses of the
                        // config no longer see it either.
                        jsonObject.remove(ReportKeys.EXCLUDED_EXT_KEY);
                    }
                    // keep only non-empty keys; on failure the original object is used
                    try {
                        JSONObject filtered = new JSONObject();
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!TextUtils.isEmpty(key)) {
                                filtered.put(key, jsonObject.opt(key));
                            }
                        }
                        // If every key is empty the copy stays empty and the original is kept; for
                        // example, {"": 1} goes on unchanged, and the fields below are then
                        // written into adData.extJson.
                        if (filtered.length() > 0) {
                            jsonObject = filtered;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    RequestDeviceInfo deviceInfoCollector = new RequestDeviceInfo(context, adData.adId);
                    jsonObject = deviceInfoCollector.toJson();
                }
                jsonObject.put(ReportKeys.AD_TYPE, adType);
                jsonObject.put(ReportKeys.AD_SOURCE, adData.getAdSource());
                jsonObject.put(ReportKeys.CLICK_URL, adData.getClickUrl());
                jsonObject.put(ReportKeys.DEEP_LINK, adData.getDeepLink());
                jsonObject.put(ReportKeys.GROUP_ID, adData.groupId);
                // putOpt skips null values, so a null viewState or placementId leaves its key out.
                jsonObject.putOpt("status", adData.viewState);
                jsonObject.putOpt("area", adData.placementId);
                // requestId is added only when it is non-empty; an empty string is left out, just
                // like null.
                if (!TextUtils.isEmpty(adData.requestId)) {
                    jsonObject.putOpt(ReportKeys.REQUEST_ID, adData.requestId);
                }
                ThreadUtils.putValue(jsonObject, "ext", adData.ext);
                ThreadUtils.putValue(jsonObject, "userId", adData.userId);
                ThreadUtils.putValue(jsonObject, ReportKeys.ACCESS_KEY, adData.accessKey);
                ThreadUtils.putValue(jsonObject, ReportKeys.SECRET, adData.secret);
                ThreadUtils.putAdExtras(jsonObject, adData, adType);

            } catch (Exception e) {
            }
            // If an exception interrupted the puts, the body still holds everything added before
            // it. params must be an ExtraParams, or the cast throws.
            if (jsonObject != null) {
                ((ExtraParams) params).body = mergeParams(jsonObject).toString();
            }
        }
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return ReportKeys.REPORT_KEY;
    }

    /**
     * Casts the argument to TypedValue and returns its value cast to String; a value of any other
     * type throws ClassCastException.
     */
    public Object parseValue(Object obj) {
        TypedValue value = (TypedValue) obj;
        if (value != null && value.getValue() != null) {
            return (String) value.getValue();
        }
        return null;
    }

    @Override
    public Object parseResponse(TypedValue value) {
        if (value != null && value.getValue() != null) {
            return (String) value.getValue();
        }
        return null;
    }

    @Override
    public void onResponse(ParamsSource params, TypedValue result) {
        if (result != null && params != null) {
            Integer type = Integer.valueOf(eventType);
            String body = ((ExtraParams) params).body;
            String url = ((ExtraParams) params).url;
            int code = result.getId();
            Object response = result.getValue();
        }
    }
}
