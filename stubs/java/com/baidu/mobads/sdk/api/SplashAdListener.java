// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the splash ad's listener.
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();
}
