/*
 * Speaking permission; a missing field reads as 0, which means muted.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 发言状态：1 可以发言，0 禁言
 */
public class LiveSilentStatus {
    private int speak;

    public int getSpeak() {
        return speak;
    }
}
