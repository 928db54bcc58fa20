/*
 * The URL and request body are fixed at construction. The response code can be set later and reads
 * 0 until then. toString prints all three, including the body, for the handlers' logs.
 */
package com.zalterix.sdk.http.model;

/**
 * One request and its outcome, handed to the response handlers.
 */
public class HttpInfo {

    private final String url;
    private final String requestBody;
    private int responseCode;

    public HttpInfo(String url, String requestBody) {
        this.url = url;
        this.requestBody = requestBody;
    }

    public String getUrl() {
        return url;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "HttpInfo{url=" + url + ", request=" + requestBody + ", code=" + responseCode + "}";
    }
}
