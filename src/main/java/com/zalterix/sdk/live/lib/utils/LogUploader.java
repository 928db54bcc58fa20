/*
 * Holds static settings for the shared LogUtils logger and forwards log calls to it. setDomain and
 * setApiSource must run before init or initDefault, because init hands their current values to
 * LogUtils once. platform, by contrast, is read on every logInfoUp call, so changing it takes
 * effect right away. The OnInitListener is a plain static field, set and read through its
 * accessors.
 */
package com.zalterix.sdk.live.lib.utils;

import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.log.LogTypeEnum;
import com.zalterix.sdk.log.LogUtils;

/**
 * 日志统一上传类
 *
 */

public class LogUploader {
    /**
     * Receives the same four identifier strings that init accepts.
     */
    public interface OnInitListener {
        void onInit(String orgId,String orgName,
                    String userId,String userName);
    }
    //this class is not supposed to create instance
    private LogUploader() {}

    /**
     * Default log server domain, used unless setDomain replaces it before init runs.
     */
    private static String domain = "https://log-common.example/";
    private static String apiSource;
    private static String platform;

    private static OnInitListener initListener = null;
    /**
     * 设置域名为日志服务器域名
     * @param domain
     */
    public static void setDomain(String domain) {
        LogUploader.domain = domain;
    }

    public static void setApiSource(String apiSource) {
        LogUploader.apiSource = apiSource;
    }

    public static void setPlatform(String platform) {
        LogUploader.platform = platform;
    }

    public static void initDefault() {
        // Initialises with empty strings for all four identifiers, together with the current
        // domain and apiSource.
        init("","","","");
    }

    /**
     * 初始化日志类
     * @param orgId
     * @param orgName
     * @param userId
     * @param userName
     */
    public static void init(String orgId,String orgName,
                            String userId,String userName) {
        // The last argument is always an empty string, and apiSource is null if setApiSource was
        // never called.
        LogUtils.getInstance().init(domain, apiSource,
                orgId, orgName, userId, userName, "");
    }


    /**
     * 上传错误信息
     * @param errorMessage
     * @param errorMessageDetails
     * @param logType
     */
    public static void logInfoUp(String errorMessage, String errorMessageDetails, LogTypeEnum logType) {
        // Takes the context from LiveLibManager.getContext() rather than from the caller.
        LogUtils.getInstance().logInfoUp(LiveLibManager.getContext(), errorMessage, errorMessageDetails, platform, logType);
    }

    /**
     * 日志上传
     * @param logTypeEnum
     * @param operateType
     * @param operateTarget
     * @param operateTargetId
     * @param content
     */
    public static void logInfoUp(LogTypeEnum logTypeEnum, String operateType, String operateTarget, String operateTargetId, String content) {
        // Unlike the error overload, this one passes no context, only the operation fields and the
        // current platform.
        LogUtils.getInstance().logInfoUp(logTypeEnum,
                operateType,
                operateTarget,
                operateTargetId,
                content,
                platform);
    }

    public static void setInitListener(OnInitListener listener) {
        initListener = listener;
    }

    public static OnInitListener getInitListener() {
        return initListener;
    }
}
