/*
 * Vertical panel with a seven-column grid of the EmojiManager.EMOJI strings, above a right-aligned
 * row holding a delete key and a send key. Every tap goes to the single OnEmojiItemClickListener
 * as one string. An emoji cell passes its own text, and the two keys pass CODE_DELETE or
 * CODE_SEND, so the listener has to tell those codes apart from emoji text. Taps made while no
 * listener is set are dropped.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.controller.EmojiManager;

/**
 * 表情面板：表情格子，加上删除和发送两个键（代码 /DEL 与 /SEND）
 */
public class EmojiBoard extends LinearLayout {
    /**
     * Strings that the send and delete keys deliver to the listener in place of an emoji.
     */
    public static final String CODE_SEND = "/SEND";
    public static final String CODE_DELETE = "/DEL";

    private OnEmojiItemClickListener itemClickListener;

    public EmojiBoard(Context context) {
        this(context, null);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new EmojiAdapter());
        // The grid height is fixed at 150 dp, so any emoji rows beyond that height scroll inside
        // the grid.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 150)));

        LinearLayout keys = new LinearLayout(context);
        keys.setGravity(Gravity.END);
        keys.addView(key(context, context.getString(R.string.live_chat_emoji_delete), CODE_DELETE));
        keys.addView(key(context, context.getString(R.string.live_chat_emoji_send), CODE_SEND));
        addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one key. The code is final because the anonymous click listener captures it, and the
     * background colour depends on whether the code is CODE_SEND.
     */
    private TextView key(Context context, String text, final String code) {
        TextView key = new TextView(context);
        int pad = CommonUtil.dip2px(context, 10);
        key.setPadding(pad * 2, pad, pad * 2, pad);
        key.setText(text);
        key.setTextColor(Color.WHITE);
        key.setBackgroundColor(CODE_SEND.equals(code) ? 0xff2f8cf2 : 0xff777777);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the board is
                // built still receives taps.
                if (itemClickListener != null) {
                    itemClickListener.onClick(code);
                }
            }
        });
        return key;
    }

    public void setItemClickListener(OnEmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EmojiManager.EMOJI.length;
        }

        @Override
        public String getItem(int position) {
            return EmojiManager.EMOJI[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the grid passes one back; the click listener is
            // replaced on every bind, so a reused cell reports the emoji of its new position.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(24);
            tv.setText(getItem(position));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(getItem(position));
                    }
                }
            });
            return tv;
        }
    }

    public interface OnEmojiItemClickListener {
        void onClick(String code);
    }
}
