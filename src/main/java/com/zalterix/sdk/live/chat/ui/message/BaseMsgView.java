/*
 * The base row view for the chat list. Subclasses need a public single-Context constructor,
 * because ChatListAdapter creates them by reflection and then calls setContent to bind a message.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.Message;

/**
 * 聊天列表一行的基类
 */
public abstract class BaseMsgView extends RelativeLayout {
    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(Message message);
}
