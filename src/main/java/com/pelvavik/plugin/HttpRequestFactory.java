package com.pelvavik.plugin;

public class HttpRequestFactory {
    /**
     * Prepares a request for url with 8-second connect and read timeouts.
     */
    public static CacheKeyBuilder createRequest(String url) {
        return CacheKeyBuilder.create(url).prepare().setConnectTimeout(8000).setReadTimeout(8000);
    }
}
