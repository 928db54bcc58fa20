/*
 * Renders a question message in the landscape layout: received time, the sender's formatted name,
 * and a line starting with a question icon followed by the emoji-parsed question. Text is yellow
 * for the current user's own questions and white for others. Emoji are sized at the message text
 * size plus a density-scaled enlargement.
 */
package com.zalterix.sdk.live.pull.ui.RCMessageView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.controller.EmojiManager;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.utils.DisplayUtils;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.utils.DateTimeUtils;

import io.rong.imlib.model.Message;

public class QuestionLandscapeView extends BaseMsgView {

    private static final int EMOJI_ENLARGE = 3;

    private TextView tvUserName;

    private TextView tvMessage;

    private TextView tvTime;

    private Context context;

    public QuestionLandscapeView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_landscape_view, this);
        tvUserName = view.findViewById(R.id.tv_landscape_user_name);
        tvMessage = view.findViewById(R.id.tv_landscape_msg);
        tvTime = view.findViewById(R.id.tv_landscape_time);
    }

    @Override
    public void setContent(Message rcMessage) {
        QuestionMessage questionMessage = (QuestionMessage) rcMessage.getContent();
        // A missing message or missing user info leaves every view unchanged.
        if (questionMessage == null || questionMessage.getUserInfo() == null) {
            return;
        }
        tvTime.setText(DateTimeUtils.timesToTime(rcMessage.getReceivedTime()));
        tvUserName.setText(ChatUtils.getFormattedName(questionMessage.getUserInfo().getName()));
        float scale = context.getResources().getDisplayMetrics().density;
        // For example density 3 gives 9, so emoji are parsed at the text size plus 9 px.
        int emoji = (int)(EMOJI_ENLARGE * scale);
        initTextStyle(tvMessage,
                questionMessage.getUserInfo().getUserId(),
                EmojiManager.parse(questionMessage.getContent(), tvMessage.getTextSize() + emoji));
    }

    private void initTextStyle(TextView tvMessage,
                               String userInfoId,
                               CharSequence msg) {
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        // Side of the square question icon: 14 dp in pixels plus one. The icon bitmap is decoded
        // from resources again on every bind.
        int wh = DisplayUtils.dip2px(getContext(), 14) + 1;
        SpecialImageUnit imageUnit = new SpecialImageUnit(BitmapFactory.decodeResource(getResources(), com.zalterix.sdk.live.chat.R.mipmap.icon_question),
                wh, wh);
        imageUnit.setGravity(SpecialGravityEnum.CENTER);
        simplifySpanBuild.appendSpecialUnit(imageUnit);
        SpecialTextUnit textUnit = new SpecialTextUnit(" ").setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(
                        ContextCompat.getColor(getContext(), com.zalterix.sdk.live.chat.R.color.text_hint_grey));
        // A grey space unit at size 14 separates the icon from the question text appended after
        // it.
        simplifySpanBuild.appendSpecialUnit(textUnit);
        // Yellow only for a non-empty sender id equal to the current user's id; otherwise white,
        // including when no user is signed in.
        if (!TextUtils.isEmpty(userInfoId) && LiveKit.getCurrentUser() != null && userInfoId.equals(LiveKit.getCurrentUser().getUserId())) {
            // 当前用户
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.white));
        }
        tvMessage.setText(simplifySpanBuild.build().append(msg));
    }


}
