package com.zalterix.sdk.course.lib.bean;

/**
 * A converted document: page count, doc id, type (pdf, ppt...), reader token and host.
 * Filled from the server's JSON by Gson.
 */
public class NewDocItem {
    private String pageSize;
    private String docId;
    private String type;
    private String token;
    private String host;
    private String model;

    public String getPageSize() {
        return pageSize;
    }

    public String getDocId() {
        return docId;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getHost() {
        return host;
    }

    public String getModel() {
        return model;
    }
}
