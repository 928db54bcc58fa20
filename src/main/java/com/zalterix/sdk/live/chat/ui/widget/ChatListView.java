/*
 * ListView that both constructors set up so it scrolls to new rows as they arrive.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天列表：新消息到来时停在最底部
 */
public class ChatListView extends ListView {
    public ChatListView(Context context) {
        super(context);
        init();
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Normal transcript mode scrolls to a new row only when the end is already visible; stacking
     * from the bottom puts short lists against the lower edge.
     */
    private void init() {
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        setStackFromBottom(true);
        setDivider(null);
    }
}
