/*
 * Holds the string keys shared by live-room broadcast messages. Values prefixed "ZHIBO:" name
 * command or notice types such as stream changes, sign-in, muting and room-status changes, and the
 * plain names such as sessionId, joinStatus and roomCode name fields carried in a participant's
 * join message.
 */
package com.zalterix.sdk.live.chat.chatMessage;

public class BroadcastConstants {

    // 修改推拉流地址
    public static final String CHANGE_STREAM = "ZHIBO:ChangeStream";
    // 开始签到
    public static final String START_SIGN = "ZHIBO:StartSign";
    // 禁言
    public static final String SILENT = "ZHIBO:NoSpeaking";
    // 允许发言
    public static final String RELIEVE_SILENT = "ZHIBO:AllowSpeaking";
    // 修改直播间名称
    public static final String REFRESH_SESSION_NAME = "ZHIBO:RefreshSessionName";
    // 系统通知类型
    public static final String ZHIBO_MESSAGE_TYPE = "zhiboMessageType";
    /**
     * Value paired with the zhiboMessageType key to mark a system notice.
     */
    public static final String ZHIBO_MESSAGE_TYPE_NOTICE = "ZHIBO:Notice";
    // 修改聊天室状态,开播,暂停,结束
    public static final String CHANGE_STATUS = "ZHIBO:ChangeStatus";
    // 修改聊天室状态结果, 开播结果,暂停结果,结束结果
    public static final String CHANGE_RESULT = "ZHIBO:ChangeResult";


    /**
     * 参与者得到参与消息
     */
    // 参与直播间Id
    public static final String JOIN_SESSION_ID = "sessionId";
    // 参与者身份
    public static final String JOIN_HOST_IDENTITY = "identity";
    // 参与直播间横竖屏信息
    public static final String JOIN_SESSION_LANDSCAPE = "landscape";
    // 参与状态
    public static final String JOIN_STATUS = "joinStatus";
    // 主持人的直播间Id
    public static final String JOIN_HOST_SESSION_ID = "hostSessionId";
    // 直播间名称
    public static final String SESSION_NAME = "sessionName";
    // 参考码
    public static final String JOIN_ROOM_CODE = "roomCode";

}
