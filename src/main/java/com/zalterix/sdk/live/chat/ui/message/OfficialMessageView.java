/*
 * Renders an official chat message: an official badge, the sender's name in grey, then the content
 * with emoji parsed. The whole line is yellow when the sender is the current user and white
 * otherwise. A message without user info sets no text.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

import io.rong.imlib.model.Message;

public class OfficialMessageView extends BaseMsgView {

    private TextView tvMessage;
    private LinearLayout llMsgBg;
    private Context context;
    /**
     * Extra size, in dp, added to emoji beyond the text size.
     */
    private static final int EMOJI_ENLARGE = 3;

    public OfficialMessageView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        llMsgBg = (LinearLayout) view.findViewById(R.id.ll_msg_bg);
        tvMessage = (TextView) view.findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rcMessage) {
        OfficialMessage officialMessage = (OfficialMessage) rcMessage.getContent();
        if(officialMessage.getUserInfo() != null){
            // 表情比文字略大显示
            float scale = context.getResources().getDisplayMetrics().density;
            // For example, density 2.0 gives 2.0 × 3 = 6 pixels, so emoji are drawn 6px larger
            // than the text.
            int spanSize = (int) (scale * EMOJI_ENLARGE);
            CharSequence charSequence = EmojiManager.parse(officialMessage.getContent(), tvMessage.getTextSize() + spanSize);
            initTextStyle(tvMessage, officialMessage.getUserInfo().getUserId(),
                    ChatUtils.getFormattedName(officialMessage.getUserInfo().getName()),charSequence);
        }
    }

    private void initTextStyle(TextView tvMessage, String userId, String userName, CharSequence charSequence) {
        final SimplifySpanBuild simplifySpanTextBuild = new SimplifySpanBuild(getContext(), tvMessage);

        // append side image
        Bitmap officialIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_official);
        // The badge is used at its natural bitmap size, since no width or height is given.
        SpecialImageUnit sideImage = new SpecialImageUnit(officialIconBitmap)
                .setGravity(SpecialGravityEnum.CENTER);
        simplifySpanTextBuild.appendSpecialUnit(sideImage);

        // append nickname text
        SpecialTextUnit nickNameTextUnit = new SpecialTextUnit(" " + userName + "：")
                .setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER)
                .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_grey));
        simplifySpanTextBuild.appendSpecialUnit(nickNameTextUnit);

        // An empty sender id or no current user both fall through to white.
        if (!TextUtils.isEmpty(userId)
                && LiveKit.getCurrentUser() != null
                && userId.equals(LiveKit.getCurrentUser().getUserId())) {
            // setTextColor sets the base colour. The nickname unit keeps its own grey, while the
            // appended content takes this colour.
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // The content is appended after build, so its emoji spans are kept as they are and are not
        // restyled by the builder.
        tvMessage.setText(simplifySpanTextBuild.build().append(charSequence));
    }
}
