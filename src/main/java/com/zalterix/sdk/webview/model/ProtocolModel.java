package com.zalterix.sdk.webview.model;

import android.net.Uri;

/**
 * One call from a page: the protocol name (host), its param (JSON) and the names of the page's
 * success and fail callbacks.
 */
public class ProtocolModel {
    private final String host;
    private final String param;
    private final String success;
    private final String fail;

    public ProtocolModel(Uri uri, String host, String param, String success, String fail, String protocolJson) {
        this.host = host;
        this.param = param == null ? "" : param;
        this.success = success;
        this.fail = fail;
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
}
