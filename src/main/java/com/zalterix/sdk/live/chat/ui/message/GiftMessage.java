/*
 * Chat message content carrying a gift model; obtain is the only shown way to fill it, and it
 * pairs the model with a fresh random UUID tag each time it is called.
 */
package com.zalterix.sdk.live.chat.ui.message;

import com.zalterix.sdk.live.chat.model.GiftModel;

import java.util.UUID;

import io.rong.imlib.model.MessageContent;

/**
 * 礼物消息；tag 区分每一条消息（行视图据此判断图片是否属于当前消息）
 */
public class GiftMessage extends MessageContent {
    private GiftModel content;
    private String tag;

    public static GiftMessage obtain(GiftModel giftModel) {
        GiftMessage message = new GiftMessage();
        message.content = giftModel;
        message.tag = UUID.randomUUID().toString();
        return message;
    }

    public GiftModel getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }
}
