/*
 * Avatar list; datas is null when the response has no list.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

import com.zalterix.sdk.live.pull.bean.UserInfo;
import java.util.List;

/**
 * 用户头像列表
 */
public class UserInfoList {
    private List<UserInfo> datas;

    public List<UserInfo> getDatas() {
        return datas;
    }
}
