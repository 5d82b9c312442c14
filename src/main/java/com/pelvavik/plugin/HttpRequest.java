/*
 * Holds one URL and method and exposes chained setters that each return this. Every call goes
 * through getConnection, so the method is applied when the connection is first created. Headers
 * and timeouts must be set before setBody, getStatusCode or getBody sends the request. close
 * disconnects whatever connection was opened.
 */
package com.pelvavik.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plug-in's HTTP client: one request over HttpURLConnection. The connection is opened on first
 * use; I/O failures are thrown as RuntimeExceptions.
 */
public class HttpRequest {
    private final String url;
    private final String method;
    private HttpURLConnection connection;

    public HttpRequest(CharSequence url, String method) {
        this.url = url.toString();
        this.method = method;
    }

    /**
     * create always uses GET; other methods need the constructor.
     */
    public static HttpRequest create(CharSequence url) {
        return new HttpRequest(url, "GET");
    }

    public HttpRequest prepare() {
        getConnection().setUseCaches(false);
        return this;
    }

    public HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return connection;
    }

    public HttpRequest enableDoOutput() {
        getConnection().setDoOutput(true);
        return this;
    }

    public HttpRequest setHeader(String name, String value) {
        getConnection().setRequestProperty(name, value);
        return this;
    }

    public HttpRequest setConnectTimeout(int timeoutMs) {
        getConnection().setConnectTimeout(timeoutMs);
        return this;
    }

    public HttpRequest setReadTimeout(int timeoutMs) {
        getConnection().setReadTimeout(timeoutMs);
        return this;
    }

    /**
     * Needs enableDoOutput first, because HttpURLConnection refuses an output stream otherwise.
     * The text is encoded as UTF-8 and the stream is closed after one write.
     */
    public HttpRequest setBody(CharSequence body) {
        try {
            OutputStream out = getConnection().getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    /**
     * Sends the request if it has not been sent yet; later calls return the same code.
     */
    public int getStatusCode() {
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isSuccessful() {
        return getStatusCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Buffers the whole response in memory and decodes it as UTF-8. For an error status of 400 or
     * more, getInputStream throws, and that surfaces here as a RuntimeException.
     */
    public String getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * After copying, closes both the connection's input stream and the given output stream, so the
     * caller cannot keep writing to that stream.
     */
    public void writeTo(OutputStream out) {
        try {
            InputStream in = getConnection().getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing when no connection was ever opened.
     */
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
