/*
 * Renders a question chat message as one line of rich text: a question icon, the sender's
 * formatted name in grey, then the message body with emoji parsed at a slightly larger size.
 * setContent pulls the sender and text out of the message and passes them to initTextStyle.
 * initTextStyle builds the spans and picks the body colour by comparing the sender id with the
 * current user.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.EmojiManager;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.utils.DisplayUtils;

import io.rong.imlib.model.Message;

/**
 * 提问消息
 */
public class QuestionMessageView extends BaseMsgView {
    private TextView tvMessage;
    private LinearLayout llMsgBg;
    private Context context;
    /**
     * Extra emoji size in dp, converted to pixels with the screen density in setContent.
     */
    private static final int EMOJI_ENLARGE = 3;

    public QuestionMessageView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        llMsgBg = (LinearLayout) findViewById(R.id.ll_msg_bg);
        tvMessage = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rongMessage) {
        // When the sender info is missing, the view's text is left untouched.
        QuestionMessage textMessage = (QuestionMessage) (rongMessage.getContent());
        if (textMessage.getUserInfo() != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Truncated pixel value of 3 dp. At density 2.0 this is 6, so a 28 px text size parses
            // emoji at 34 px.
            int enlarge1 = (int) (EMOJI_ENLARGE * density);
            initTextStyle(tvMessage, textMessage.getUserInfo().getUserId(), ChatUtils.getFormattedName(textMessage.getUserInfo().getName()), EmojiManager.parse(textMessage.getContent(), tvMessage.getTextSize() + enlarge1));
        }
    }


    private void initTextStyle(TextView tvMessage, String id, String name, CharSequence content) {
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        // The icon is drawn square, each side 14 dp plus one pixel.
        int minSide = DisplayUtils.dip2px(getContext(), 14) + 1;
        SpecialImageUnit specialImageUnit = new SpecialImageUnit(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_question), minSide, minSide);
        specialImageUnit.setGravity(SpecialGravityEnum.CENTER);
        spanBuild.appendSpecialUnit(specialImageUnit);
        // The name span carries its own grey colour, so the TextView colour chosen below only
        // shows on the appended body.
        SpecialTextUnit specialTextUnitName = new SpecialTextUnit(" " + name + "：").setTextSize(14).setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_grey));
        spanBuild.appendSpecialUnit(specialTextUnitName);
        // The current user's own messages are yellow. Any other sender, an empty id or no current
        // user falls back to white.
        if (!TextUtils.isEmpty(id) && LiveKit.getCurrentUser() != null && id.equals(LiveKit.getCurrentUser().getUserId())) {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // The icon and name prefix come first, then the parsed body is appended as it came from
        // EmojiManager.parse.
        tvMessage.setText(spanBuild.build().append(content));
    }
}
