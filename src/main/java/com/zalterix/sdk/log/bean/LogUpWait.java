/*
 * Holds one pending upload: the target URL, the Source header value and the log entity already
 * serialized to JSON text.
 */
package com.zalterix.sdk.log.bean;

/**
 * Description: 待上传的日志
 */

public class LogUpWait {
    /**
     * Fields start empty, but the constructor stores whatever it is given, including null.
     */
    String url="";
    String Source="";
    String logEitity="";

    public LogUpWait(String url, String source, String logEitity) {
        this.url = url;
        this.Source = source;
        this.logEitity = logEitity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getLogEitity() {
        return logEitity;
    }

    public void setLogEitity(String logEitity) {
        this.logEitity = logEitity;
    }
}
