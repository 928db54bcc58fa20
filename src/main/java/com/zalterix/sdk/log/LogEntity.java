package com.zalterix.sdk.log;

/**
 * One log record as sent to the log server (as JSON, field names as they stand).
 */
public class LogEntity {
    public String source;
    public String orgid;
    public String orgname;
    public String userid;
    public String username;
    public String useragent;
    public String method;
    public String target;
    public String subtarget;
    public String description;
    public String referstr1;
    public String errorMessage;
    public String errorMessageDetails;
    public String logtitle;
    public String logcontent;
    public String logtime;

    /**
     * @param logtime "yyyy-MM-dd- HH:mm:ss", corrected by the server clock offset
     */
    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }
}
