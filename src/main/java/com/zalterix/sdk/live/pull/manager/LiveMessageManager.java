/*
 * Process-wide singleton keeping received chat messages in arrival order. hasMessage tells whether
 * any are held, and getMessageList hands out a copy, so callers cannot change the stored list
 * through it.
 */
package com.zalterix.sdk.live.pull.manager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;

/**
 * 聊天记录（横竖屏切换时保留）
 */
public class LiveMessageManager {
    private static final LiveMessageManager INSTANCE = new LiveMessageManager();
    private final List<Message> messageList = new ArrayList<>();

    public static LiveMessageManager getInstance() {
        return INSTANCE;
    }

    public void addMessage(Message message) {
        messageList.add(message);
    }

    public void clearMessage() {
        messageList.clear();
    }

    public boolean hasMessage() {
        return !messageList.isEmpty();
    }

    public List<Message> getMessageList() {
        return new ArrayList<>(messageList);
    }
}
