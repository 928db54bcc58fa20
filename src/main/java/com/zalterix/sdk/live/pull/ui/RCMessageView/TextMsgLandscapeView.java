/*
 * Renders a plain text chat message in the landscape layout: a level badge next to the received
 * time, the sender's formatted name and the emoji-parsed text. The level is read from the message
 * extra by LevelUtil and selects the badge drawable. The text is yellow when the sender is the
 * current user and white otherwise.
 */
package com.zalterix.sdk.live.pull.ui.RCMessageView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.controller.EmojiManager;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.LevelUtil;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.utils.DateTimeUtils;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class TextMsgLandscapeView extends BaseMsgView {

    private static final int EMOJI_ENLARGE = 3;

    private TextView tvUserName;

    private TextView tvMessage;

    private TextView tvTime;

    private Context context;

    public TextMsgLandscapeView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_landscape_view, this);
        tvUserName = view.findViewById(R.id.tv_landscape_user_name);
        tvMessage = view.findViewById(R.id.tv_landscape_msg);
        tvTime = view.findViewById(R.id.tv_landscape_time);
    }

    @Override
    public void setContent(Message rcMessage) {
        TextMessage textMessage = (TextMessage) rcMessage.getContent();
        // Returns without touching the views when content or user info is missing.
        if (textMessage == null || textMessage.getUserInfo() == null) {
            return;
        }
        initTimeStyle(tvTime, LevelUtil.getLevel(textMessage.getExtra()),
                DateTimeUtils.timesToTime(rcMessage.getReceivedTime()));
        tvUserName.setText(ChatUtils.getFormattedName(textMessage.getUserInfo().getName()));
        // The 3-unit enlargement goes through CommonUtil.dip2px here rather than the density
        // product used by the official and question views.
        int emoji = CommonUtil.dip2px(context, EMOJI_ENLARGE);
        initTextStyle(tvMessage,
                textMessage.getUserInfo().getUserId(),
                EmojiManager.parse(textMessage.getContent(), tvMessage.getTextSize() + emoji));
    }

    /**
     * setCompoundDrawables uses the bounds already on the drawable, so they are set from its
     * minimum size first. The leading space keeps the time text off the badge.
     */
    private void initTimeStyle(TextView textView, int level, String time) {
        Drawable drawable = ContextCompat.getDrawable(context, LevelUtil.getLevelId(level));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(" " + time);
    }

    /**
     * No prefix span is built here; only the text color is chosen before the parsed message is set
     * directly.
     */
    private void initTextStyle(TextView tvMessage,
                               String userInfoId,
                               CharSequence msg) {
        if (!TextUtils.isEmpty(userInfoId) && LiveKit.getCurrentUser() != null && userInfoId.equals(LiveKit.getCurrentUser().getUserId())) {
            // 当前用户
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.white));
        }
        tvMessage.setText(msg);
    }
}
