/*
 * Callback that runs once every permission the code needs has been granted.
 */
package com.zalterix.sdk.live.pull;

/**
 * 所需权限全部获得之后的回调
 */
public interface AfterGetPermissionListener {
    void afterGetAllPermission();
}
