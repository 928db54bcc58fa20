/*
 * Single callback receiving the new room name as a plain string.
 */
package com.zalterix.sdk.live.pull.ui.listener;

/**
 * 直播间名称修改的通知
 */
public interface SessionNameChangedListener {
    void onSessionNameChanged(String sessionName);
}
