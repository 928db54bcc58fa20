/*
 * Callback giving the session id, the landscape setting as a string, and a guest-entry flag.
 */
package com.zalterix.sdk.live.pull.ui;

/**
 * 主播切换直播模式（横屏/竖屏、场次）的通知
 */
public interface ChangeModeNotificationListener {
    void onModeInfoGot(String sessionId, String landscape, boolean isGuestEnter);
}
