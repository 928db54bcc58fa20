/* Stand-in for the Pgyer update SDK's com.pgyersdk.javabean.AppBean (not served by any registry). */
package com.pgyersdk.javabean;

public class AppBean {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
