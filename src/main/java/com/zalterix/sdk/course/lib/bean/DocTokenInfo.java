/*
 * Mutable bean whose getters and setters let it be filled field by field or by a JSON parser. No
 * value is checked, so null strings and a zero page count pass through unchanged.
 */
package com.zalterix.sdk.course.lib.bean;

/**
 * A document's reader token: doc id, host, page count, token and type.
 */
public class DocTokenInfo {
    private String docId;
    private String host;
    private int pageSize;
    private String token;
    private String type;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
