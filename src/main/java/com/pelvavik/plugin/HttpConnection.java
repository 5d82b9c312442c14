/*
 * Holds one form-encoded POST. send builds the body from a parameter map and hands it to an
 * HttpRequest, and getResponseCode and readResponse then read that request's status and body.
 * disconnect closes the request. The timeout fields are read only inside send, so they must be set
 * before calling it.
 */
package com.pelvavik.plugin;

import java.net.URLEncoder;
import java.util.Map;

/**
 * A form POST for ReportTask, sent through the plug-in's HTTP client.
 */
public class HttpConnection {
    public final String channelId;
    public final int state;
    public final String url;
    public int connectTimeout;
    public int readTimeout;
    private HttpRequest request;

    public HttpConnection(String channelId, int state, String url) {
        this.channelId = channelId;
        this.state = state;
        this.url = url;
    }

    public static HttpConnection create(String channelId, int state, String url) {
        return new HttpConnection(channelId, state, url);
    }

    /**
     * POSTs the params form-encoded and returns this connection for the reply.
     */
    public HttpConnection send(Map params) throws Exception {
        // Pairs are joined with '&' in the map's iteration order, and each key and value is
        // URL-encoded as UTF-8. A null value is sent as empty, so {q=a b, x=null} gives
        // "q=a+b&x=".
        StringBuilder body = new StringBuilder();
        for (Object key : params.keySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            Object value = params.get(key);
            body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        request = new HttpRequest(url, "POST");
        request.setConnectTimeout(connectTimeout).setReadTimeout(readTimeout)
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .enableDoOutput().setBody(body);
        return this;
    }

    public int getResponseCode() {
        return request.getStatusCode();
    }

    public String readResponse() {
        return request.getBody();
    }

    public void disconnect() {
        if (request != null) {
            request.close();
        }
    }
}
