/*
 * Builds a prepared HttpRequest for a URL with connect and read timeouts of 8000.
 */
package com.pelvavik.plugin;

public class HttpRequestFactory {
    public static HttpRequest createRequest(String url) {
        return HttpRequest.create(url).prepare().setConnectTimeout(8000).setReadTimeout(8000);
    }
}
