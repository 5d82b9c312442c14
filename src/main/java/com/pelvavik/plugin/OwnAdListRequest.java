package com.pelvavik.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The request for an own ad slot's creatives (OWN_AD_PATH), which ClickTracker.track starts. The
 * server answers a JSON array of creatives, each parsed by AdData.parse; the listener gets the
 * list, or an error when the request fails or the list is empty.
 */
public class OwnAdListRequest extends ApiRequest<Object[]> implements ResultListener<Object[]> {
    public final Activity activity;
    public final AdConfig config;
    public final AdLoadListener listener;

    public OwnAdListRequest(Activity activity, AdConfig config, AdLoadListener listener) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public String getPath() {
        return StringConstants.OWN_AD_PATH;
    }

    @Override
    public String getMethod() {
        return null;
    }

    /**
     * Gives {ads, 0, null} for a non-empty list, otherwise {null, error code, message}.
     */
    @Override
    public Object[] parseResponse(TypedValue<String> response) {
        if (response == null || response.getId() != 200) {
            int code = response != null ? response.getId() : ErrorCode.HTTP_SDK_EMPTY.code;
            return new Object[]{null, code, ErrorCode.HTTP_SDK_EMPTY.message};
        }
        try {
            JSONArray array = new JSONArray(response.getValue());
            List<AdData> ads = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ads.add(AdData.parse(array.getJSONObject(i)));
            }
            if (ads.isEmpty()) {
                return new Object[]{null, ErrorCode.SDK_NO_AD_MATCH.code, ErrorCode.SDK_NO_AD_MATCH.message};
            }
            return new Object[]{ads, 0, null};
        } catch (Exception e) {
            return new Object[]{null, ErrorCode.HTTP_JSON_ERROR.code, ErrorCode.HTTP_JSON_ERROR.message};
        }
    }

    @Override
    public void onResult(Object[] result) {
        if (listener == null) {
            return;
        }
        if ((Integer) result[1] == 0) {
            listener.onAdLoad((List<AdData>) result[0]);
        } else {
            listener.onError((Integer) result[1], (String) result[2]);
        }
    }
}
