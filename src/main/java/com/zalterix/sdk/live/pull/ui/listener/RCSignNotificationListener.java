/*
 * Callback contract for a sign-in start notification carrying its sign id.
 */
package com.zalterix.sdk.live.pull.ui.listener;

/**
 * 签到消息通知监听器
 */
public interface RCSignNotificationListener {
	void onStartSignNotificationReceived(String signId);
}
