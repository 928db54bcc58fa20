/*
 * Builds request URLs by joining a changeable base URL with fixed path templates. The setters
 * replace the bases and every getter reads them at call time, so the bases must be set before any
 * request that should use them.
 */
package com.zalterix.sdk.live.lib.business.http;

/**
 * <p>desc: 统一管理直播SDK相关的URL</>
 */
public class LibUrlConfig {
    /**
     * Both bases end with a slash because the path constants start without one.
     */
    private static String rootUrl = "https://api-zhibo.example/v1/";
    private static String componentUrl = "http://api.component.example/v1/";

    private static final String FILE_UPLOAD = "yxt/upload/%s/%s/%s?filename=%s&configkey=ImageConfigKey";
    private static final String LIVE_USER_INFO = "zhibo/user";
    private static final String LIVE_CAPTCHA_SEND = "zhibo/captchas";

    /**
     * 设置主域名
     */
    public static void setRootUrl(String rootUrl) {
        LibUrlConfig.rootUrl = rootUrl;
    }

    /**
     * 设置公共域名
     */
    public static void setComponentUrlUrl(String rootUrl) {
        LibUrlConfig.componentUrl = rootUrl;
    }

    /**
     * 文件上传的URL
     */
    public static final String getFileUploadUrl(String orgCode, String moduleName, String functionName, String fileName) {
        // Example: arguments ljLive, user, avatar and a.jpg give componentUrl followed by
        // yxt/upload/ljLive/user/avatar?filename=a.jpg&configkey=ImageConfigKey.
        return componentUrl + String.format(FILE_UPLOAD, orgCode, moduleName, functionName, fileName);
    }

    /**
     * 获取/更新当前用户直播信息的URL
     */
    public static String getLiveUserInfoUrl() {
        return rootUrl + LIVE_USER_INFO;
    }

    /**
     * 获取用户手机验证码
     */
    public static String getLiveCaptchaSendUrl() {
        return rootUrl + LIVE_CAPTCHA_SEND;
    }

}
