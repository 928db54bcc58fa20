/*
 * Device on which the same user is signed in elsewhere; null if absent.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 同一用户在其他设备上的登录信息
 */
public class OtherDeviceInfo {
    private String clientDevice;

    public String getClientDevice() {
        return clientDevice;
    }
}
