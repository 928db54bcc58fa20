/*
 * Chat message content holding an official message's text; obtain stores the string as given, null
 * included, and getContent returns it unchanged.
 */
package com.zalterix.sdk.live.chat.ui.message;

import io.rong.imlib.model.MessageContent;

/**
 * 官方（主播/管理员）消息
 */
public class OfficialMessage extends MessageContent {
    private String content;

    public static OfficialMessage obtain(String content) {
        OfficialMessage message = new OfficialMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }
}
