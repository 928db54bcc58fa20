package com.zalterix.sdk.permission.impl;

import java.util.List;

/**
 * Called when every requested permission is granted.
 */
public interface OnPermissionsGrantedListener {

    void onPermissionsGranted(int requestCode, List<String> perms);
}
