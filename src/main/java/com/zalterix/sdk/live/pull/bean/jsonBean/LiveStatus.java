package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 直播状态：2 直播中，1/3 暂停，0 结束
 */
public class LiveStatus {
    private int status;

    public int getStatus() {
        return status;
    }
}
