/*
 * Renders system notifications in the chat from a JSON "extra" field on the message. A
 * "joinStatus" key gives a plain line with the prefix, the user's name and the message text. A
 * "zhiboMessageType" key picks one of three notices, shown in purple after the prefix. An empty,
 * unparsable or unmatched extra sets no text at all.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

public class InfoMsgView extends BaseMsgView {

    private TextView tvMessage;

    public InfoMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_info_view, this);
        tvMessage = (TextView) view.findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rcMessage) {
        // The content must be an InformationNotificationMessage; any other type makes this cast
        // throw.
        InformationNotificationMessage infoMessage = (InformationNotificationMessage) rcMessage.getContent();

        String notificationInfoStr = getResources().getString(R.string.library_chat_notification);
        String extra = infoMessage.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JsonParser parser = new JsonParser();
                // 将JSON字符串解析为JsonObject
                JsonObject jsonObject = parser.parse(extra).getAsJsonObject();
                // joinStatus is checked first, so an extra with both keys takes only the join
                // path.
                if (jsonObject.has("joinStatus")) {
                    int joinStatus = jsonObject.get("joinStatus").getAsInt();
                    String joinMessage = infoMessage.getMessage();
                    // Only status 0 with user info present is shown; any other status sets no
                    // text.
                    if (joinStatus == 0 && infoMessage.getUserInfo() != null) {
                        String name = ChatUtils.getFormattedName(infoMessage.getUserInfo().getName());
                        notificationInfoStr += name + " " + joinMessage;
                        tvMessage.setText(notificationInfoStr);
                    }
                } else if (jsonObject.has("zhiboMessageType")) {
                    // Any type other than the three matched strings sets no text.
                    String type = jsonObject.get("zhiboMessageType").getAsString();
                    if ("ZHIBO:NoSpeaking".equals(type)) {
                        String notice = getResources().getString(R.string.library_chat_notification_no_speaking);
                        initNotificationInfoView(notificationInfoStr, notice);
                    } else if ("ZHIBO:AllowSpeaking".equals(type)) {
                        String notice = getResources().getString(R.string.library_chat_notification_allow_speaking);
                        initNotificationInfoView(notificationInfoStr, notice);
                    } else if ("ZHIBO:StartSign".equals(type)) {
                        String notice = getResources().getString(R.string.library_chat_notification_sign);
                        initNotificationInfoView(notificationInfoStr, notice);
                    }
                }
            } catch (Exception e) {
                // Invalid JSON, a value that is not an object, or a joinStatus that is not an
                // integer ends up here; the error is logged and the text is left as it was.
                Log.e("LiveUIFragment--", "showMessage--", e);
            }
        }
    }

    /**
     * The prefix is added as plain text and the notice as a 14sp, centred, purple unit.
     */
    private void initNotificationInfoView(String notificationInfoStr, String specialInfoStr) {
        final SimplifySpanBuild simplifySpanTextBuild = new SimplifySpanBuild(getContext(), tvMessage);
        // append normal text
        simplifySpanTextBuild.appendNormalText(notificationInfoStr);
        // append special text
        SpecialTextUnit doubleTextUnit = new SpecialTextUnit(specialInfoStr)
                .setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER)
                .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_notification_purple));
        simplifySpanTextBuild.appendSpecialUnit(doubleTextUnit);

        tvMessage.setText(simplifySpanTextBuild.build());
    }
}
