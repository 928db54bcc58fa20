/*
 * Int constants for which networks allow downloads; the private constructor prevents instances.
 */
package com.zalterix.sdk.live.pull.netManager;

public class DownloadNetworkType {

    /**
     * 由用户设置
     */
    public static final int TYPE_USER_ACTION = 0;

    /**
     * WIFI和移动网络均下载
     */
    public static final int TYPE_WIFI_MOBILE = 1;

    /**
     * WIFI下载
     */
    public static final int TYPE_WIFI = 2;

    private DownloadNetworkType(){}
}
