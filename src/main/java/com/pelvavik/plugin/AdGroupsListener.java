package com.pelvavik.plugin;

import java.util.List;

/**
 * A loader that gets an ad code's waterfall: its groups in order, or the request's error.
 */
public interface AdGroupsListener {
    void onAdGroups(List<List<AdConfig>> groups);

    void onError(int code, String message);
}
