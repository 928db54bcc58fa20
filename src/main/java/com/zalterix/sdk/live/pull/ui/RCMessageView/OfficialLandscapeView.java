/*
 * Renders an official chat message in the landscape layout as an official badge beside the
 * received time, the sender's formatted name and the emoji-parsed message text. The badge drawable
 * is loaded and sized once in the constructor and reused on every bind. Message text is yellow
 * when the sender is the signed-in user and white otherwise.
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
import com.zalterix.sdk.live.chat.controller.EmojiManager;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.utils.DateTimeUtils;

import io.rong.imlib.model.Message;

public class OfficialLandscapeView extends BaseMsgView {

    /**
     * Extra emoji size, scaled by screen density in setContent.
     */
    private static final int EMOJI_ENLARGE = 3;

    private Drawable officialDrawable;

    private TextView tvUserName;

    private TextView tvMessage;

    private TextView tvTime;

    private Context context;

    public OfficialLandscapeView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_landscape_view, this);
        tvUserName = view.findViewById(R.id.tv_landscape_user_name);
        tvMessage = view.findViewById(R.id.tv_landscape_msg);
        tvTime = view.findViewById(R.id.tv_landscape_time);
        // Bounds are set once from the drawable's minimum size and reused for every message.
        officialDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_live_official);
        officialDrawable.setBounds(0, 0, officialDrawable.getMinimumWidth(), officialDrawable.getMinimumHeight());
    }

    @Override
    public void setContent(Message rcMessage) {
        OfficialMessage officialMessage = (OfficialMessage) rcMessage.getContent();
        // Without content or user info nothing is updated, so the views keep the previous
        // message's values.
        if (officialMessage == null || officialMessage.getUserInfo() == null) {
            return;
        }
        // The leading space separates the badge drawn on the left from the time text.
        String time = " " + DateTimeUtils.timesToTime(rcMessage.getReceivedTime());
        tvTime.setText(time);
        tvTime.setCompoundDrawablesWithIntrinsicBounds(officialDrawable, null, null, null);
        tvUserName.setText(ChatUtils.getFormattedName(officialMessage.getUserInfo().getName()));
        float scale = context.getResources().getDisplayMetrics().density;
        // Scales the enlargement by density; for example density 2.75 gives (int) 8.25 = 8, so
        // emoji are parsed at the message text size plus 8 px.
        int emoji = (int)(EMOJI_ENLARGE * scale);
        initTextStyle(tvMessage,
                officialMessage.getUserInfo().getUserId(),
                EmojiManager.parse(officialMessage.getContent(), tvMessage.getTextSize() + emoji));
    }

    /**
     * Starts the line with one grey space unit at size 14, then appends the parsed message. The
     * view's own text color, which applies to the appended message, comes from comparing the
     * sender id with the current user's id; an empty id or no current user selects white.
     */
    private void initTextStyle(TextView tvMessage,
                               String userInfoId,
                               CharSequence msg) {
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        SpecialTextUnit textUnit = new SpecialTextUnit(" ").setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(
                        ContextCompat.getColor(getContext(), com.zalterix.sdk.live.chat.R.color.text_hint_grey));
        simplifySpanBuild.appendSpecialUnit(textUnit);
        if (!TextUtils.isEmpty(userInfoId) && LiveKit.getCurrentUser() != null && userInfoId.equals(LiveKit.getCurrentUser().getUserId())) {
            // 当前用户
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, com.zalterix.sdk.live.chat.R.color.white));
        }
        tvMessage.setText(simplifySpanBuild.build().append(msg));
    }

}
