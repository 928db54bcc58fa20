/*
 * Process-wide singleton holding the current live room, the viewing user and that user's sign-up
 * details, read and written through plain getters and setters. userType alone decides which kind
 * of user is current, and isFromRegister is derived only from it, not from which of the objects
 * happen to be set. clear puts every field back to its starting state, all objects null and the
 * type USER_TYPE_HOST, so the next room starts with nothing left over.
 */
package com.zalterix.sdk.live.pull.manager;

import com.zalterix.sdk.live.pull.bean.PhoneUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveRoom;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.UserBindInfo;
import com.zalterix.sdk.live.pull.bean.jsonBean.WXLoginInfo;

/**
 * 当前直播间与观看用户（进程内共享）
 * userType: 0 = given by the host app, 2 = WeChat user, 3 = phone user (both signed up in the SDK).
 */
public class LiveInfoManager {
    public static final int USER_TYPE_HOST = 0;
    public static final int USER_TYPE_WECHAT = 2;
    public static final int USER_TYPE_PHONE = 3;

    private static final LiveInfoManager INSTANCE = new LiveInfoManager();

    private LiveRoom liveRoom;
    private LiveUser liveUser;
    private WXLoginInfo wxLoginInfo;
    private PhoneUser phoneUser;
    private UserBindInfo userBindInfo;
    private int userType = USER_TYPE_HOST;

    public static LiveInfoManager getInstance() {
        return INSTANCE;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public LiveUser getLiveUser() {
        return liveUser;
    }

    public void setLiveUser(LiveUser liveUser) {
        this.liveUser = liveUser;
    }

    public WXLoginInfo getWxLoginInfo() {
        return wxLoginInfo;
    }

    public void setWxLoginInfo(WXLoginInfo wxLoginInfo) {
        this.wxLoginInfo = wxLoginInfo;
    }

    public void setPhoneUser(PhoneUser phoneUser) {
        this.phoneUser = phoneUser;
    }

    public void setUserBindInfo(UserBindInfo userBindInfo) {
        this.userBindInfo = userBindInfo;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Any int is accepted; only 2 or 3 make isFromRegister true, so 0 or any other value counts as
     * a host-app user.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** True when the user signed up in the SDK (phone or WeChat) rather than coming from the host app. */
    public boolean isFromRegister() {
        return userType == USER_TYPE_WECHAT || userType == USER_TYPE_PHONE;
    }

    public void clear() {
        liveRoom = null;
        liveUser = null;
        wxLoginInfo = null;
        phoneUser = null;
        userBindInfo = null;
        userType = USER_TYPE_HOST;
    }
}
