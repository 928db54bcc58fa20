/*
 * Points granted for binding an account; 0 when absent.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 绑定账号赠送的积分
 */
public class BindResponse {
    private int largessPoint;

    public int getLargessPoint() {
        return largessPoint;
    }
}
