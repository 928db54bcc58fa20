/*
 * Static helpers that send error and action records through the LogUtils singleton, and that
 * report the current network type.
 */
package com.zalterix.sdk.course.lib.utils;

import com.zalterix.sdk.log.LogTypeEnum;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.networkstate.receiver.NetWorkStatueService;

public class LogDetailUtils {
    public static void logInfoErrorUp(String method, String description, String description2) {
        LogUtils.getInstance().logInfoUp(method, description, description2, LogTypeEnum.YXTLogTypeError);
    }

    public static void logInfoActionUp(LogActionEnum action) {
        // Sends the action's method, target, subTarget and description, followed by a fixed SDK
        // identifier string.
        LogUtils.getInstance().logInfoUp(LogTypeEnum.YXTLogTypeAction, action.method, action.target, action.subTarget, action.description,"YXTCourseSDK-Android-v5.4");
    }

    public static String getNetWork(){
        // Until a network state has been recorded, the network is reported as "wifi".
        if(NetWorkStatueService.nowCns == null){
            return "wifi";
        }else{
            return NetWorkStatueService.nowCns.getValue();
        }
    }
}
