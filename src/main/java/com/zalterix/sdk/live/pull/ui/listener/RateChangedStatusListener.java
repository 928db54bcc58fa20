package com.zalterix.sdk.live.pull.ui.listener;

/**
 * 清晰度切换：0 流畅(L2)、1 标清(L1)、3 高清(L0)
 */
public interface RateChangedStatusListener {
    void changeVideoRate(int rate);
}
