/*
 * SDK settings passed to LivePullManager.init. The environment flag is read once at init, while
 * the three show flags are read again on every LivePullManager getter call.
 */
package com.zalterix.sdk.live.pull;

/**
 * 直播SDK初始化配置
 */
public class LivePullOptions {
    /**
     * All fields have defaults: production environment, with all three alerts and tips shown.
     */
    private boolean testEnvironment = false;
    private boolean showDisconnectedAlert = true;
    private boolean showMobileAlert = true;
    private boolean showBindTip = true;

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public boolean isShowDisconnectedAlert() {
        return showDisconnectedAlert;
    }

    public void setShowDisconnectedAlert(boolean showDisconnectedAlert) {
        this.showDisconnectedAlert = showDisconnectedAlert;
    }

    public boolean isShowMobileAlert() {
        return showMobileAlert;
    }

    public void setShowMobileAlert(boolean showMobileAlert) {
        this.showMobileAlert = showMobileAlert;
    }

    public boolean isShowBindTip() {
        return showBindTip;
    }

    public void setShowBindTip(boolean showBindTip) {
        this.showBindTip = showBindTip;
    }
}
