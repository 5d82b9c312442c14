/*
 * Base for builders that turn a ParamsSource into an HttpRequest, storing a connect and a read
 * timeout for subclasses.
 */
package com.pelvavik.plugin;

public abstract class AbstractRequestBuilder {
    public int connectTimeout;
    public int readTimeout;
    public long startTime;

    public AbstractRequestBuilder(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        // Zero or negative timeouts fall back to 3000, so (0, 5000) gives 3000 and 5000.
        if (this.connectTimeout <= 0) {
            this.connectTimeout = 3000;
        }
        if (this.readTimeout <= 0) {
            this.readTimeout = 3000;
        }
    }

    public abstract HttpRequest buildRequest(ParamsSource source);
}
