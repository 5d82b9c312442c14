// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a splash listener that also hears cache and landing-page events.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
