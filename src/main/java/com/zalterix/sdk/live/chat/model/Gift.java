/*
 * Builds a gift display record from a GiftMessage. The gift's id, image URL, name and unit come
 * from its GiftModel, and the sender's id, name and avatar come from its UserInfo. createGift
 * applies the model first and then the user info, and isSameGift matches two records by sender and
 * gift. The gift getters read through the model, so one must be set before they are called.
 */
package com.zalterix.sdk.live.chat.model;

import com.zalterix.sdk.live.chat.ui.message.GiftMessage;

import io.rong.imlib.model.UserInfo;

/**
 * 礼物实体对象
 */
public class Gift {
    private GiftModel giftModel;
    private int giftCount;
    private String userId;
    private String userName;
    private String userAvatarUrl;

    public Gift() {
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    /**
     * This getter, and the URL, name and unit getters, read the GiftModel directly. They throw
     * NullPointerException when no model was set, for example after createGift with a null message
     * or null content.
     */
    public String getGiftId(){
        return giftModel.getPid();
    }

    public String getGiftUrl(){
        return giftModel.getImgUrl();
    }

    public String getGiftName(){
        return giftModel.getName();
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftUnit(){
        return giftModel.getUnit();
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }


    /**
     * Only the user id and the gift id are compared; the count is ignored. This gift's user id and
     * gift id must not be null. Two senders with null user info both get id "-1" and so match each
     * other.
     */
    public boolean isSameGift(Gift gift) {
        return (getUserId().equals(gift.getUserId())) && getGiftId().equals(gift.getGiftId());
    }

    /**
     * A null model leaves the gift unchanged. Otherwise the model is replaced and the count
     * restarts at 1.
     */
    public void updateWithGiftModel(GiftModel giftModel) {
        if (null != giftModel) {
            setGiftModel(giftModel);
            setGiftCount(1);
        }
    }

    public void updateWithUserInfo(UserInfo userInfo) {
        // With no user info, the id becomes "-1", the name is empty and there is no avatar.
        if (userInfo == null) {
            setUserId("-1");
            setUserName("");
            setUserAvatarUrl(null);
        } else {
            setUserId(userInfo.getUserId());
            setUserName(userInfo.getName());
            // The portrait Uri is turned into a string only when it is present; otherwise the
            // avatar stays null.
            if (userInfo.getPortraitUri() == null) {
                setUserAvatarUrl(null);
            } else {
                setUserAvatarUrl(userInfo.getPortraitUri().toString());
            }
        }
    }


    /**
     * A null message gives a Gift with no model, whose gift getters will throw.
     */
    public static Gift createGift(GiftMessage giftMessage) {
        Gift gift = new Gift();
        if (null != giftMessage) {
            // 更新礼物信息
            GiftModel giftModel = giftMessage.getContent();
            gift.updateWithGiftModel(giftModel);
            // 更新用户信息
            UserInfo userInfo = giftMessage.getUserInfo();
            gift.updateWithUserInfo(userInfo);
        }
        return gift;
    }

}
