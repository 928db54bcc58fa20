/*
 * Chat message content holding a question's text; obtain stores the string without any check, so a
 * null stays null for readers.
 */
package com.zalterix.sdk.live.chat.ui.message;

import io.rong.imlib.model.MessageContent;

/**
 * 提问消息
 */
public class QuestionMessage extends MessageContent {
    private String content;

    public static QuestionMessage obtain(String content) {
        QuestionMessage message = new QuestionMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }
}
