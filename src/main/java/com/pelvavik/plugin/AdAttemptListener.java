package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * What one notice-ad attempt hears from its adapter: only the error, onError(int, int, String).
 */
public interface AdAttemptListener extends CommonListener {
}
