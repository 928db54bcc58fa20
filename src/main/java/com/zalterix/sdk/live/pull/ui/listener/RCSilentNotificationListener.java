/*
 * Callback contract for mute and unmute notifications, one method each.
 */
package com.zalterix.sdk.live.pull.ui.listener;

/**
 * 禁言、解除禁言消息通知监听器
 */
public interface RCSilentNotificationListener {
	void onSilentNotificationReceived();
	void onRelieveSilentNotificationReceived();
}
