/*
 * Holds player display and network options as plain values with getters and setters. No method
 * validates input or touches another field, so each setter only replaces its own value. By
 * default, the share, replay and back buttons and the no-network toast are on. The play-speed
 * button, circulating lamp, hiddenLog, test environment and mobile-network playback are off.
 * navigationColor stays null and useTextureViewFirst stays false until they are set.
 */
package com.zalterix.sdk.course;

public class PlayerSession {
    /**
     * The color is kept as a raw string, with no format check. Being package-private, it and the
     * other unmodified fields can be written directly by classes in this package, bypassing the
     * setters.
     */
    String navigationColor;
    boolean useTextureViewFirst;

    public boolean isUseTextureViewFirst() {
        return useTextureViewFirst;
    }

    public void setUseTextureViewFirst(boolean useTextureViewFirst) {
        this.useTextureViewFirst = useTextureViewFirst;
    }

    public boolean isShowShareBtn() {
        return isShowShareBtn;
    }

    public void setShowShareBtn(boolean showShareBtn) {
        isShowShareBtn = showShareBtn;
    }

    public boolean isSupportCirculatingLamp() {
        return isSupportCirculatingLamp;
    }

    public void setSupportCirculatingLamp(boolean supportCirculatingLamp) {
        isSupportCirculatingLamp = supportCirculatingLamp;
    }

    /**
     * These defaults are declared after some of their accessors; field order in a Java class does
     * not affect which methods can use them.
     */
    boolean isShowShareBtn=true;
    boolean isShowReplayBtn=true;
    boolean isShowBackBtn=true;
    boolean isShowPlaySpeedBtn=false;
    boolean isSupportCirculatingLamp =false;
    boolean hiddenLog=false;
    public boolean isHiddenLog() {
        return hiddenLog;
    }

    public void setHiddenLog(boolean hiddenLog) {
        this.hiddenLog = hiddenLog;
    }



    public boolean isShowReplayBtn() {
        return isShowReplayBtn;
    }

    public void setShowReplayBtn(boolean showReplayBtn) {
        isShowReplayBtn = showReplayBtn;
    }

    public boolean isShowBackBtn() {
        return isShowBackBtn;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        isShowBackBtn = showBackBtn;
    }

    public boolean isShowPlaySpeedBtn() {
        return isShowPlaySpeedBtn;
    }

    public void setShowPlaySpeedBtn(boolean showPlaySpeedBtn) {
        isShowPlaySpeedBtn = showPlaySpeedBtn;
    }

    /**
     * Any string is accepted here, including null, and the getter returns it as is.
     */
    public void setNavigationColor(String navigationColor) {
        this.navigationColor = navigationColor;
    }

    public String getNavigationColor() {
        return navigationColor;
    }



    /**
     * 是否是测试环境
     */
    private boolean isTestEnvironment=false;
    /**
     * 没网络的时候是否提示
     */
    private boolean isNeedNetWorkToast =true;
    /**
     * 是否允许移动网络播放
     */
    private boolean isAllowMobilePlay = false;

    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
    }

    public boolean isNeedNetWorkToast() {
        return isNeedNetWorkToast;
    }

    public void setNeedNetWorkToast(boolean needNetWorkToast) {
        isNeedNetWorkToast = needNetWorkToast;
    }

    public boolean isAllowMobilePlay() {
        return isAllowMobilePlay;
    }

    public void setAllowMobilePlay(boolean allowMobilePlay) {
        isAllowMobilePlay = allowMobilePlay;
    }
}
