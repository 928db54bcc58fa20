/*
 * Three play addresses, one per quality level, fixed at construction.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 拉流地址：L0 高清、L1 标清、L2 流畅
 */
public class LivePullUrlInfo {
    private String L0;
    private String L1;
    private String L2;

    /**
     * LivePlayInfo relies on this argument order when it rebuilds from a parcel.
     */
    public LivePullUrlInfo(String L0, String L1, String L2) {
        this.L0 = L0;
        this.L1 = L1;
        this.L2 = L2;
    }

    public String getL0() {
        return L0;
    }

    public String getL1() {
        return L1;
    }

    public String getL2() {
        return L2;
    }
}
