/*
 * Stores a room's id, play password, signature strings and session name as plain mutable fields
 * with matching getters and setters and no logic.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 描述: 直播间
 */

public class LiveRoom {

    /*直播浏览编号*/
    private String roomId = "";
    /*直播间回放密码*/
    private String playPwd = "";
    /*直播间权限签名*/
    private String sign;
    /*没有ljCode,只有回看的时候使用原来的*/
    private String ljCode;
    private String signV2;
    /**
     * roomId, playPwd and sessionName start as empty strings, while sign, ljCode and signV2 start
     * as null, so an unset value reads differently depending on the field.
     */
    private String sessionName = "";

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPlayPwd() {
        return playPwd;
    }

    public void setPlayPwd(String playPwd) {
        this.playPwd = playPwd;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLjCode() {
        return ljCode;
    }

    public void setLjCode(String ljCode) {
        this.ljCode = ljCode;
    }

    public String getSignV2() {
        return signV2;
    }

    public void setSignV2(String signV2) {
        this.signV2 = signV2;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}
