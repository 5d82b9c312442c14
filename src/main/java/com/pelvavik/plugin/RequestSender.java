package com.pelvavik.plugin;

/**
 * Sends a request body for RequestTask.
 */
public class RequestSender {
    /**
     * POSTs the body to the url and returns the status code with the reply body.
     */
    public CodeMessage send(String url, String body) {
        HttpRequest request = new HttpRequest(url, "POST");
        try {
            request.enableDoOutput().setBody(body);
            int code = request.getStatusCode();
            return new CodeMessage(code, code == 200 ? request.getBody() : null);
        } finally {
            request.close();
        }
    }
}
