/*
 * Carries a user's account identifiers, per-channel binding flags and point-grant flags as a
 * mutable data holder. Every field is private, with a matching getter and setter, and the class
 * has no validation or derived state.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 描述: 检查用户绑定信息
 */

public class UserBindInfo {

    /**
     * The five identifier strings have no initializer, so each reads null until its setter runs,
     * and nothing here checks their format or emptiness.
     */
    private String userId;
    private String mobile;
    private String email;
    /**
     * This is stored independently of isBindingWeixin, so setting one leaves the other unchanged
     * and the two can disagree.
     */
    private String weixinUserId;
    private String prdLineSourceId;
    /*微信绑定状态*/
    private int isBindingWeixin;
    /*手机绑定状态*/
    private int isBindingMobile;
    /*邮箱绑定状态*/
    private int isBindingEmail;
    /*是否是产品线用户*/
    private int isPrdLine;
    /*绑定微信是否有赠送产品线积分*/
    private int largessPointWx;
    /*绑定手机是否有赠送产品线积分*/
    private int largessPointMobile;
    /**
     * Like the other int flags, this reads 0 when it was never set, and the class gives no meaning
     * to particular values, so callers decide how to interpret them.
     */
    private int largessPointEmail;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeixinUserId() {
        return weixinUserId;
    }

    public void setWeixinUserId(String weixinUserId) {
        this.weixinUserId = weixinUserId;
    }

    public String getPrdLineSourceId() {
        return prdLineSourceId;
    }

    public void setPrdLineSourceId(String prdLineSourceId) {
        this.prdLineSourceId = prdLineSourceId;
    }

    /**
     * Flags are exposed as raw int values rather than boolean, so each getter returns whatever
     * number was stored, including values other than 0 or 1.
     */
    public int getIsBindingWeixin() {
        return isBindingWeixin;
    }

    public void setIsBindingWeixin(int isBindingWeixin) {
        this.isBindingWeixin = isBindingWeixin;
    }

    public int getIsBindingMobile() {
        return isBindingMobile;
    }

    public void setIsBindingMobile(int isBindingMobile) {
        this.isBindingMobile = isBindingMobile;
    }

    public int getIsBindingEmail() {
        return isBindingEmail;
    }

    public void setIsBindingEmail(int isBindingEmail) {
        this.isBindingEmail = isBindingEmail;
    }

    public int getIsPrdLine() {
        return isPrdLine;
    }

    public void setIsPrdLine(int isPrdLine) {
        this.isPrdLine = isPrdLine;
    }

    public int getLargessPointWx() {
        return largessPointWx;
    }

    public void setLargessPointWx(int largessPointWx) {
        this.largessPointWx = largessPointWx;
    }

    public int getLargessPointMobile() {
        return largessPointMobile;
    }

    public void setLargessPointMobile(int largessPointMobile) {
        this.largessPointMobile = largessPointMobile;
    }

    public int getLargessPointEmail() {
        return largessPointEmail;
    }

    public void setLargessPointEmail(int largessPointEmail) {
        this.largessPointEmail = largessPointEmail;
    }
}
