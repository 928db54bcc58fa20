/*
 * Holds mutable download settings that are shared through DownloadInnerManager. DownloadManager
 * reads the user id and thread limit for every inner-manager lookup, and the test flag and
 * platform when it builds HttpAPI; setDownloadPlatform writes the platform. Setters store whatever
 * they receive, null included, without checks.
 */
package com.zalterix.sdk.course.download;

import java.util.Map;

public class DownloadSession {

    /**
     * Defaults are an empty user id, two threads, platform 1, all three flags false and a null
     * navigation colour. packageMap stays null until it is set, so readers must handle null.
     */
    private String userId = "";
    private int maxDownloadThread = 2;
    private Map<String, String> packageMap;
    private int downloadPlatform = 1;
    private boolean isTestEnvironment = false;
    private boolean isNeedClearAll = false;
    private boolean isShowDownloadSize = false;
    private String navigationColor = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    public Map<String, String> getPackageMap() {
        return packageMap;
    }

    public void setPackageMap(Map<String, String> packageMap) {
        this.packageMap = packageMap;
    }

    public int getDownloadPlatform() {
        return downloadPlatform;
    }

    public void setDownloadPlatform(int downloadPlatform) {
        this.downloadPlatform = downloadPlatform;
    }



    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
    }

    public boolean isNeedClearAll() {
        return isNeedClearAll;
    }

    public void setNeedClearAll(boolean needClearAll) {
        isNeedClearAll = needClearAll;
    }

    public boolean isShowDownloadSize() {
        return isShowDownloadSize;
    }

    public void setShowDownloadSize(boolean showDownloadSize) {
        isShowDownloadSize = showDownloadSize;
    }

    public void setNavigationColor(String navigationColor){
        this.navigationColor = navigationColor;
    }
    public String getNavigationColor(){
        return navigationColor;
    }
}
