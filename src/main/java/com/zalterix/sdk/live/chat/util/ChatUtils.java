/*
 * Shortens user names to at most 10 characters for chat display.
 */
package com.zalterix.sdk.live.chat.util;

import io.rong.imlib.model.UserInfo;

public class ChatUtils {


    private ChatUtils(){

    }

    /**
     * 过滤用户名「处理截断」
     * @param userName 用户名
     * @return 截断后的名字
     */
    public static String getFormattedName(String userName){
        // A 14-character name keeps its first 10 characters; a null userName throws
        // NullPointerException.
        if (userName.length() > 10){
            userName = userName.substring(0,10);
        }
        return userName;
    }

    public static String getUserName(UserInfo userInfo){
        if (userInfo == null) {
            return "";
        }
        return getFormattedName(userInfo.getName());
    }
}
