/*
 * Renders a plain text chat message as one styled line: a level badge derived from the message's
 * extra data, the sender's formatted name in grey, and the body with emoji parsed slightly larger
 * than the text. setContent extracts these fields and initTextStyle assembles the spans. The body
 * is yellow for the current user's own messages and white otherwise.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.EmojiManager;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.LevelUtil;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文本消息
 */
public class TextMsgView extends BaseMsgView {
    private TextView tvMessage;
    private Context context;
    /**
     * Emoji enlargement in dp, scaled by screen density before being added to the text size in
     * pixels.
     */
    private static final int EMOJI_ENLARGE = 3;

    public TextMsgView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        tvMessage = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rongMessage) {
        TextMessage textMessage = (TextMessage) (rongMessage.getContent());
        // Nothing is rendered when the content or its sender info is null.
        if (textMessage != null && textMessage.getUserInfo() != null) {
            float density = context.getResources().getDisplayMetrics().density;
            int enlarge1 = (int) (EMOJI_ENLARGE * density);
            // Example: density 3.0 gives 9 extra pixels, so a 42 px text size parses emoji at 51
            // px.
            initTextStyle(tvMessage, textMessage.getUserInfo().getUserId(), LevelUtil.getLevel(textMessage.getExtra()), ChatUtils.getFormattedName(textMessage.getUserInfo().getName()), EmojiManager.parse(textMessage.getContent(), tvMessage.getTextSize() + enlarge1));
        }
    }

    private void initTextStyle(TextView tvMessage, String id, int leavl, String name, CharSequence content) {
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        // The badge bitmap is the drawable that LevelUtil maps the level to, used at its natural
        // size rather than a fixed square.
        Bitmap levelBitmap = BitmapFactory.decodeResource(getResources(), LevelUtil.getLevelId(leavl));
        SpecialImageUnit specialImageUnit = new SpecialImageUnit(levelBitmap).setGravity(SpecialGravityEnum.CENTER);
        spanBuild.appendSpecialUnit(specialImageUnit);
        // The grey name colour is set on its own span, so it is not overridden by the TextView
        // colour chosen next.
        SpecialTextUnit specialTextUnitName = new SpecialTextUnit(" " + name + ": ").setTextSize(14).setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_grey));
        spanBuild.appendSpecialUnit(specialTextUnitName);
        // Only an id matching the logged-in user turns the body yellow; an empty id or no current
        // user gives white.
        if (!TextUtils.isEmpty(id) && LiveKit.getCurrentUser() != null && id.equals(LiveKit.getCurrentUser().getUserId())) {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        tvMessage.setText(spanBuild.build().append(content));
    }
}
