package com.zalterix.sdk.webview.model;

import android.net.Uri;

/**
 * One call from a page: the address, the protocol name (host), its param (JSON), the names of the
 * page's success and fail callbacks, and the protocol's documented JSON.
 */
public class ProtocolModel {
    private final Uri uri;
    private final String host;
    private final String param;
    private final String success;
    private final String fail;
    private final String protocolJson;

    public ProtocolModel(Uri uri, String host, String param, String success, String fail, String protocolJson) {
        this.uri = uri;
        this.host = host;
        this.param = param == null ? "" : param;
        this.success = success;
        this.fail = fail;
        this.protocolJson = protocolJson;
    }

    public Uri getUri() {
        return uri;
    }

    public String getHost() {
        return host;
    }

    public String getParam() {
        return param;
    }

    public String getSuccess() {
        return success;
    }

    public String getFail() {
        return fail;
    }

    public String getProtocolJson() {
        return protocolJson;
    }
}
