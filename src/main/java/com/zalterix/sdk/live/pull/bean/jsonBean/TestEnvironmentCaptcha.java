/*
 * Captcha returned directly by the test environment.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 测试环境返回的验证码
 */
public class TestEnvironmentCaptcha {
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
