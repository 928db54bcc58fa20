/*
 * LiveKit calls one of these for each connection status it maps. Other statuses reach no method.
 */
package com.zalterix.sdk.live.chat;

/**
 * 聊天室连接状态的回调
 */
public interface LiveChatStatusListener {
    void connected();

    void connecting();

    void disconnected();

    void offlineByOtherClient();

    void tokenIncorrect();

    void serverInvalid();

    void networkUnavailable();
}
