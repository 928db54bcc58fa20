/*
 * Collects server error code strings as public constants so callers can compare a response's code
 * against a named value instead of a literal. The class holds only static final strings with no
 * methods or state. The values are dotted keys, some under a global prefix and others under an
 * apis prefix.
 */
package com.zalterix.sdk.live.pull.http;

/**
 * These are String objects, so compare a response code with equals rather than ==. Nothing
 * prevents creating an instance, though it would hold no state.
 */
public class ApiErrorConstants {

    //令牌为空
    public static final String GLOBAL_TOKEN_EMPTY = "global.token.empty";

    //令牌无效
    public static final String GLOBAL_TOKEN_INVALID = "global.token.invalid";

    //用户权限不足
    public static final String GLOBAL_NOPRIVILEGE = "global.noprivilege";

    //直播状态不匹配
    public static final String STATUS_INVALID = "apis.auth.client.status.invalid";

    //直播状态无效
    public static final String ROOM_STATUS_INVALID = "apis.auth.client.status.invalid";

    //播放密码不正确
    public static final String GLOBAL_INVALID_PWD = "global.invalid.pwd";

    //直播已结束或还未开始直播
    public static final String ROOM_VALIDATION_NOTSTARTE = "apis.zhibo.room.validation.zhiboRoomInUse";

    //验证码无效或暂未发送
    public static final String REGISTER_CAPTCHA_INVALID = "apis.captcha.validation.invalidCaptcha";

    //当前时间转码未找到或链接不存在
    public static final String ROOM_VALIDATION_NOT_EXISTED = "apis.zhibo.room.validation.notExisted";

    //服务已到期
    public static final String SERVICE_EXPIRED = "apis.zhibo.orgadmin.validation.service.expired";

    //用户ID长度不正确
    public static final String USERID_LENGTH_INVALIDATE = "apis.zhibo.validation.userid.length";

    //当前用户已绑定微信
    public static final String BINDING_WEXIN_EXIST = "apis.zhibo.binding.weixin.exist";

    //主持密码格式不正确
    public static final String EXCEEDLIMITUSE_INVALIDATE = "apis.zhibo.validation.hostpassword.length";

    //用户名已存在
    public static final String BINDING_PHONE_EXIST = "apis.zhibo.account.username.existed";
}
