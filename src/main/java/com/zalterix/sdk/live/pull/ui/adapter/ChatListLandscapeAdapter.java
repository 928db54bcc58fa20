/*
 * Landscape chat list adapter that adds nothing to ChatListAdapter beyond a constructor calling
 * its own.
 */
package com.zalterix.sdk.live.pull.ui.adapter;

import com.zalterix.sdk.live.chat.controller.ChatListAdapter;

/**
 * 横屏聊天列表：行视图为横屏注册的消息视图（带时间）
 */
public class ChatListLandscapeAdapter extends ChatListAdapter {
    public ChatListLandscapeAdapter() {
        super();
    }
}
