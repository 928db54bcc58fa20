/*
 * Renders information notification messages in the landscape layout as a received timestamp plus a
 * line built from the JSON in the message's extra field. A joinStatus key produces a plain "prefix
 * name message" line for a join notice. A zhiboMessageType key maps one of three known types to a
 * localized notice, shown as the prefix in default style followed by the notice in purple.
 */
package com.zalterix.sdk.live.pull.ui.RCMessageView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.utils.DateTimeUtils;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

public class InfoMsgLandscapeView extends BaseMsgView {

    private TextView tvTime;

    private TextView tvMessage;

    public InfoMsgLandscapeView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_info_landscape_view, this);
        tvTime = view.findViewById(R.id.tv_landscape_info_time);
        tvMessage = view.findViewById(R.id.tv_landscape_info);
    }

    /**
     * The timestamp is always set. The message line changes only for a non-empty extra whose JSON
     * matches a handled case; for any other input the text view keeps what it showed before.
     */
    @Override
    public void setContent(Message rcMessage) {
        InformationNotificationMessage content = (InformationNotificationMessage) rcMessage.getContent();
        tvTime.setText(DateTimeUtils.timesToTime(rcMessage.getReceivedTime()));
        String noticePrefix = getResources().getString(com.zalterix.sdk.live.chat.R.string.library_chat_notification);
        String extra = content.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JsonObject jsonObject = new JsonParser().parse(extra).getAsJsonObject();
                // joinStatus is checked first, so an extra holding both keys is treated only as a
                // join notice; text is produced only for the value 0 with user info present.
                if (jsonObject.has("joinStatus")) {
                    int joinStatus = jsonObject.get("joinStatus").getAsInt();
                    if (joinStatus == 0) {
                        if (content.getUserInfo() != null) {
                            String name = ChatUtils.getFormattedName(content.getUserInfo().getName());
                            // Concatenates the prefix, the formatted name, one space and the
                            // message body as plain text without spans.
                            String msg = noticePrefix + name + " " + content.getMessage();
                            tvMessage.setText(msg);
                        }
                    }
                } else if (jsonObject.has("zhiboMessageType")){
                    String zhiboMessageType = jsonObject.get("zhiboMessageType").getAsString();
                    if ("ZHIBO:NoSpeaking".equals(zhiboMessageType)) {
                        String noSpeaking = getResources().getString(com.zalterix.sdk.live.chat.R.string.library_chat_notification_no_speaking);
                        initNotificationInfoView(noticePrefix, noSpeaking);
                    } else if ("ZHIBO:AllowSpeaking".equals(zhiboMessageType)) {
                        String allowSpeaking = getResources().getString(com.zalterix.sdk.live.chat.R.string.library_chat_notification_allow_speaking);
                        initNotificationInfoView(noticePrefix, allowSpeaking);
                    } else if ("ZHIBO:StartSign".equals(zhiboMessageType)) {
                        String startSign = getResources().getString(com.zalterix.sdk.live.chat.R.string.library_chat_notification_sign);
                        initNotificationInfoView(noticePrefix, startSign);
                    }
                }
            } catch (Exception e) {
                Log.e("LiveUIFragment--", "showMessage--", e);
            }
        }
    }

    /**
     * Builds the two-part notice: the prefix in the view's normal style, then the notice text at
     * size 14, centered and purple.
     */
    private void initNotificationInfoView(String noticePrefix, String notificationInfo) {
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        simplifySpanBuild.appendNormalText(noticePrefix);
        simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(notificationInfo).setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(
                        ContextCompat.getColor(getContext(), com.zalterix.sdk.live.chat.R.color.text_notification_purple)));
        tvMessage.setText(simplifySpanBuild.build());
    }


}
