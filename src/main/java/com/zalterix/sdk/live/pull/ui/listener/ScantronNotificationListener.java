/*
 * Start passes the whole ScantronInfo; stop passes only a notify id string.
 */
package com.zalterix.sdk.live.pull.ui.listener;

import com.zalterix.sdk.live.pull.bean.chatMessage.ScantronInfo;

/**
 * 答题卡开始/结束的通知
 */
public interface ScantronNotificationListener {
    void onStartScantron(ScantronInfo scantronInfo);

    void onStopScanTron(String notifyId);
}
