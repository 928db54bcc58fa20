/*
 * Holds string constants for reporting live-room behaviors: one target, sub-targets naming the
 * feature, method codes naming the action, and readable descriptions. The constants line up by
 * feature; for example SWITCH_CAMERA pairs with the methods BACK or FRONT and with the
 * descriptions SWITCH_CAMERA_BACK or SWITCH_CAMERA_FRONT.
 */
package com.zalterix.sdk.live.lib;

/**
 * Description : 直播相关行为上报枚举
 */
public class LiveBehaviorConstant {
    public static final String BEHAVIOR_TARGET = "liveRoom";

    /**
     * 子栏目常量
     */
    public static class BehaviorSubTarget{
        public static final String SWITCH_CAMERA = "switchCamera";// 切换前后置摄像头
        public static final String SWITCH_RATE = "switchRate";// 切换清晰度

        public static final String BULLET_SCREEN = "bulletScreen"; //禁用|启用 弹幕
        public static final String NOTICE = "notice"; //公告

        public static final String BIND_MOBILE = "bindMobile"; //关闭绑定手机号码功能
        public static final String BIND_WECHAT = "bindWechat"; //关闭绑定微信功能

    }

    /**
     * 行为常量
     */
    public static class BehaviorMethod{
        /**
         * Method codes are numeric strings rather than ints.
         */
        public static final String BACK = "126"; //切换至后置摄像头
        public static final String FRONT = "125";//切换值前置摄像头

        /**
         * CLOSE and OPEN are shared by several sub-targets, such as toggling the bullet screen and
         * closing the notice or bind prompts.
         */
        public static final String CLOSE = "9";//关闭
        public static final String OPEN = "10";//开启
        public static final String DETAIL = "124";//查看公告详情

        public static final String FLUENCY_RATE = "127";//切换至流畅
        public static final String STANDARD_RATE = "128";//切换至标清
        public static final String HIGH_RATE = "129";//切换至高清
        public static final String SUPER_RATE = "130";//切换至超清
    }

    /**
     * 描述
     */
    public static class BehaviorDescription{
        /**
         * Descriptions are Chinese labels prefixed with the live-room name, one per pairing of
         * sub-target and method.
         */
        public static final String SWITCH_CAMERA_BACK = "直播室-切换至后置摄像头";
        public static final String SWITCH_CAMERA_FRONT = "直播室-切换至前置摄像头";

        public static final String SWITCH_RATE_FLUENCY = "直播室-切换至流畅";
        public static final String SWITCH_RATE_STANDARD = "直播室-切换至标清";
        public static final String SWITCH_RATE_HIGH = "直播室-切换至高清";

        public static final String BULLET_SCREEN_CLOSE = "直播室-禁用弹幕";
        public static final String BULLET_SCREEN_OPEN = "直播室-启用弹幕";

        public static final String NOTICE_CLOSE = "直播室-关闭公告";
        public static final String NOTICE_DETAIL = "直播室-查看公告详情";

        public static final String BIND_MOBILE_CLOSE = "直播室-关闭绑定手机号码功能";
        public static final String BIND_WECHAT_CLOSE = "直播室-关闭绑定微信功能";
    }
}
