package com.pelvavik.plugin;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches an ad code's waterfall. The server answers a JSON array of slot configs in waterfall
 * order; slots with the same group id form one group, the groups in the order they first appear.
 * The result is {groups, code, message}, code 0 on success.
 */
public class ListAdLoadRequest extends ApiRequest<Object[]> {
    public AdConfig adConfig;

    public ListAdLoadRequest(Context context, String adId, Map<String, Object> params) {
        super(context, adId, params);
    }

    @Override
    public String getPath() {
        return StringConstants.AD_CONFIG_PATH;
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public Object[] parseResponse(TypedValue<String> value) {
        if (value == null || value.getId() != 200) {
            int code = value == null ? ErrorCode.HTTP_SDK_EMPTY.code : value.getId();
            return new Object[]{null, code, ErrorCode.HTTP_SDK_EMPTY.message};
        }
        try {
            JSONArray items = new JSONArray(value.getValue());
            Map<String, List<AdConfig>> groups = new LinkedHashMap<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AdConfig config = AdConfig.parseAd(item, adConfig);
                config.response = AdResult.parse(item);
                config.groupId = item.optString(ReportKeys.GROUP_ID);
                List<AdConfig> group = groups.get(config.groupId);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(config.groupId, group);
                }
                group.add(config);
            }
            if (groups.isEmpty()) {
                return new Object[]{null, ErrorCode.SDK_NO_AD_MATCH.code, ErrorCode.SDK_NO_AD_MATCH.message};
            }
            return new Object[]{new ArrayList<>(groups.values()), 0, null};
        } catch (Exception e) {
            return new Object[]{null, ErrorCode.HTTP_SDK_CONFIG_ERROR.code, ErrorCode.HTTP_SDK_CONFIG_ERROR.message};
        }
    }
}
