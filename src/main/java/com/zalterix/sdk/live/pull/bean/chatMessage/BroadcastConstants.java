/*
 * Defines string constants for live-room broadcast handling. Values beginning with the ZHIBO:
 * prefix identify message types, while plain words such as sessionId, landscape and notifyId are
 * extra keys. The class has only static final fields and no behavior.
 */
package com.zalterix.sdk.live.pull.bean.chatMessage;

public class BroadcastConstants {


    public static final String ZHIBO_MESSAGE_TYPE_NOTICE = "ZHIBO:Notice"; // 系统消息

    public static final String ZHIBO_MESSAGE_SEND_SCANTRON = "ZHIBO:SendScantron"; // 系统消息, 答题卡

    /**
     * This value carries the ZHIBO: prefix even though its name lacks the ZHIBO_MESSAGE_ prefix,
     * so group these constants by value rather than by name.
     */
    public static final String START_SIGN = "ZHIBO:StartSign"; //回到直播页面请求信息->开启签到

    public static final String ZHIBO_MESSAGE_STOP_SCANTRON = "ZHIBO:StopScantron"; // 结束答题卡


    public static final String JOIN_HOST_SESSION_ID = "hostSessionId"; // 是否是主持人

    public static final String JOIN_SESSION_LANDSCAPE = "landscape"; // 是否是横屏

    public static final String JOIN_STATUS = "joinStatus"; // 是否是主持人, 进入房间之前的状态

    public static final String JOIN_SESSION_ID = "sessionId"; // 进入房间时的sessionId


    public static final String SILENT = "ZHIBO:NoSpeaking"; // 自己被禁言

    public static final String RELIEVE_SILENT = "ZHIBO:AllowSpeaking"; // 取消禁言


    public static final String PROFILE_HOST_UPDATE = "ZHIBO:UpdateHost"; // 用户切换, 系统消息

    public static final String SCANTRON_NOTIFY_ID = "notifyId"; // 答题卡notifyId

    public static final String REFRESH_SESSION_NAME = "ZHIBO:RefreshSessionName"; // 刷新sessionName

    public static final String SESSION_NAME = "sessionName"; // 刷新得到的sessionName

    /**
     * This holds the same string as SCANTRON_NOTIFY_ID, so both names refer to the identical key
     * text and either can be used to read it.
     */
    public static final String SIGN_NOTIFY_ID = "notifyId"; // 签到的notifyId

    public static final String ZHIBO_MESSAGE_CHANGE_RESULT = "ZHIBO:ChangeResult"; // 修改答题结果

    public static final String ZHIBO_MESSAGE_TYPE = "zhiboMessageType"; // json消息标识

}
