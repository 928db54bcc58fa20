/*
 * Builds requests for the live-room server. Each request method asks UrlConfig for an endpoint,
 * optionally fills a parameter map, and hands url, map and callback to HttpClient's get, post or
 * put, delivering results only through the AsyncCallback. A single instance is created through a
 * nested holder class and keeps no fields, so headers set via setHttpHeader live in HttpClient.
 * GET calls use Map<String,String>, while post and put use Map<String,Object> so numbers, arrays
 * and nested maps can be passed.
 */
package com.zalterix.sdk.live.pull.http;

import android.text.TextUtils;

import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: http管理类
 */

public class HttpAPI {

    /**
     * The JVM initializes this holder class once, on first access from getInstance, so concurrent
     * first calls still receive one shared instance without any locking here.
     */
    private static class HOLDER {
        private static HttpAPI INSTANCE = new HttpAPI();
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private HttpAPI() {
    }

    public static HttpAPI getInstance() {
        return HOLDER.INSTANCE;
    }

    /*-----------------------------------------------设置httpHeader--------------------------------------------*/
    public void setHttpHeader(String key, String value) {
        // The header goes to a static HttpClient method rather than into this class, so how long
        // it lasts and which requests carry it depend on HttpClient.
        HttpClient.setHttpHeader(key, value);
    }

    /*-----------------------------------------------获取头像--------------------------------------------*/

    public void getLiveUserAvatarList(List<String> userIdList, AsyncCallback asyncCallback) {

        String url = UrlConfig.getUserAvatarsUrl();

        StringBuilder stringBuilder = new StringBuilder();

        // A null or empty list skips the loop, and "list" is still sent, with an empty string as
        // its value.
        if (userIdList != null && !userIdList.isEmpty()) {

            for (int i = 0; i < userIdList.size(); i++) {

                stringBuilder.append(userIdList.get(i));

                // A separator is added only between items, so ["a","b","c"] becomes "a;b;c" with
                // no trailing semicolon.
                if (i < userIdList.size() - 1) {

                    stringBuilder.append(";");
                }
            }
        }

        Map<String, String> map = new HashMap<>();

        map.put("list", stringBuilder.toString());

        HttpClient.get(url, map, asyncCallback);
    }

    /*-----------------------------------------------通信--------------------------------------------*/
    public void getRCToken(String userId, String userName, String avatar, String clientDevice,
                           String osVersion, String appVersion, String loginName,
                           AsyncCallback asyncCallback) {

        String url = UrlConfig.getRCTokenUrl();

        Map<String, Object> map = new HashMap<>();

        // HashMap accepts null values, so a null argument is still put under its key, and how it
        // is encoded is left to HttpClient.
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("avatar", avatar);
        map.put("clientDevice", clientDevice);
        map.put("osVersion", osVersion);
        map.put("appVersion", appVersion);
        map.put("loginName", loginName);

        HttpClient.post(url, map, asyncCallback);
    }

    public void getRCTokenAnonymous(boolean isHost, String nickName, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRCTokenAnonymousUrl();

        Map<String, String> map = new HashMap<>();

        // Because the map holds Strings, the flag is sent as the text true or false.
        if (isHost) {
            map.put("host", "true");
        } else {
            map.put("host", "false");
        }

        map.put("name", nickName);
        HttpClient.get(url, map, asyncCallback);
    }

    /*-----------------------------------------------加入直播--------------------------------------------*/
    public void joinLive(String roomId, String playPwd, String userId, String nickName,
                         boolean isAnonymUser, String clientDevice, String osVersion, String appVersion,
                         int prdPoint, String ljCode, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveJoinUrl(roomId);

        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        map.put("nickName", nickName);
        map.put("playPassword", playPwd);
        //匿名标识
        if (isAnonymUser) {
            // Here the boolean becomes the integer 1 or 0, unlike getRCTokenAnonymous, which sends
            // the text true or false.
            map.put("isAnonymUser", 1);
        } else {
            map.put("isAnonymUser", 0);
        }
        map.put("clientDevice", clientDevice);
        map.put("osVersion", osVersion);
        map.put("appVersion", appVersion);
        map.put("prdPoint", prdPoint);
        // ljCode and the other values are put even when null or empty, and prdPoint is sent as the
        // boxed int it was given.
        map.put("ljCode", ljCode);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------发送心跳--------------------------------------------*/
    public void sendHeartBeat(String roomCode, String attendeeId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveHeartBeatUrl(roomCode, attendeeId);

        // Both identifiers travel in the URL built by UrlConfig, so an empty map is passed as the
        // body parameters.
        Map<String, Object> map = new HashMap<>();

        HttpClient.put(url, map, asyncCallback);
    }

    /*-----------------------------------------------离开直播间--------------------------------------------*/
    public void leaveLive(String roomCode, String attendeeId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveLeaveUrl(roomCode, attendeeId);

        Map<String, Object> map = new HashMap<>();

        // This mirrors sendHeartBeat, and only the UrlConfig endpoint differs.
        HttpClient.put(url, map, asyncCallback);
    }

    /*-----------------------------------------------获取直播间状态--------------------------------------------*/
    public void getLiveStatus(String roomId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveStatusUrl(roomId);

        // This uses HttpClient.get without a map, so the session or room id in the URL is the only
        // input.
        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------请求签到--------------------------------------------*/
    public void startSign(String signId, String userId, String userName, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRoomStartSignUrl(signId);

        Map<String, Object> map = new HashMap<>();

        // signId selects the URL, while userId and userName go in the posted body.
        map.put("userId", userId);
        map.put("userName", userName);
        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------请求禁言状态--------------------------------------------*/
    public void getLiveSilentStatus(String sessionId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRoomSilentStatusUrl(sessionId);

        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------获取最近的公告--------------------------------------------*/
    public void getLiveNewestNotice(String sessionId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRoomNoticesUrl(sessionId);

        Map<String, String> map = new HashMap<>();

        // A limit of 1 with an offset of 0 asks for a single entry starting at the first position,
        // and which notice comes first is decided by the endpoint.
        map.put("limit", "1");
        map.put("offset", "0");
        HttpClient.get(url, map, asyncCallback);
    }

    /*-----------------------------------------------发送答题卡--------------------------------------------*/
    public void postScantronAnswer(String notifyId, String userId, String userName, String questionType,
                                   String[] questionOption, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRoomSendScantronAnswerUrl(notifyId);

        Map<String, Object> params = new HashMap<>();

        params.put("userId", userId);
        params.put("userName", userName);

        // The answer is nested under "resultContent" as its own map, so the post carries userId,
        // userName and resultContent{questionType, questionOption}, with questionOption kept as
        // the String array given.
        Map<String, Object> answerMap = new HashMap<>();

        answerMap.put("questionType", questionType);
        answerMap.put("questionOption", questionOption);
        params.put("resultContent", answerMap);

        HttpClient.post(url, params, asyncCallback);
    }

    /*-----------------------------------------------验证回看密码--------------------------------------------*/
    public void verifyPlayRoomInfo(String roomCode, String roomPwd, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveVerifyUrl(roomCode);

        Map<String, Object> map = new HashMap<>();

        // Only the password is posted, and the room code is part of the URL.
        map.put("playPassword", roomPwd);

        //添加播放密码, 验证房间和播放密码是否正确
        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------获取回看信息--------------------------------------------*/
    public void getLiveLessInfo(String roomCode, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveLessUrl(roomCode);

        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------发送提问--------------------------------------------*/
    public void sendQuestion(String sessionId, String userId, String questionContent, AsyncCallback asyncCallback) {

        String url = UrlConfig.getRoomSendQuestionUrl(sessionId);

        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        // The text is sent under the key "content", not under the parameter's name.
        map.put("content", questionContent);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------获取直播其他信息--------------------------------------------*/
    public void getOtherClientInfo(String sessionId, String userId, AsyncCallback asyncCallback) {

        // Both ids go into the URL, and no parameters are sent.
        String url = UrlConfig.getOtherDeviceInfo(sessionId, userId);
        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------获取房间和用户信息--------------------------------------------*/
    public void getRoomAndUserInfo(String ljCode, AsyncCallback asyncCallback) {

        // ljCode is used only to build the URL.
        String url = UrlConfig.getValidateCodeUrl(ljCode);
        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------获取礼物列表--------------------------------------------*/
    public void getGiftList(AsyncCallback asyncCallback) {
        String url = UrlConfig.getLiveGiftListUrl();
        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------获取礼物详情--------------------------------------------*/
    public void getGiftDetail(String giftId, AsyncCallback asyncCallback) {
        String url = UrlConfig.getLiveGiftDetailUrl(giftId);
        HttpClient.get(url, asyncCallback);
    }

    /*-----------------------------------------------发送礼物--------------------------------------------*/
    public void postGift(String sessionId, String senderUserId, String receiverUserId, String giftId,
                         int giftCount, AsyncCallback asyncCallback) {

        // UrlConfig takes giftId first and sessionId second, the reverse of this method's
        // parameter order.
        String url = UrlConfig.getLiveGiftSendUrl(giftId, sessionId);

        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", senderUserId);
        map.put("toUserId", receiverUserId);
        // giftCount is sent as given, boxed to an Integer in the Object map.
        map.put("quantity", giftCount);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------发送手机验证码--------------------------------------------*/
    public void fetchPhoneCaptcha(String phone, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveCaptchaSendUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("username", phone);
        // type 1 here matches the type 1 sent by loginByPhone and postWechatBindPhone.
        map.put("type", 1);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------用户手机登录--------------------------------------------*/
    public void loginByPhone(String phone, String captcha, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveUserLoginUrl();

        Map<String, Object> map = new HashMap<>();
        // The key is lowercase "username", while the bind methods send the phone under "userName",
        // and keys are case-sensitive.
        map.put("username", phone);
        map.put("captcha", captcha);
        map.put("type", 1);
        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------获取微信信息--------------------------------------------*/
    public void getWeiXinInfo(String weiXinCode, AsyncCallback asyncCallback) {

        String url = UrlConfig.getWeiXinInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("code", weiXinCode);
        // A fixed configId literal is sent with every call, and only code varies.
        map.put("configId", "zhibopullapp");
        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------检查用户绑定状态--------------------------------------------*/

    public void getUserBindStatus(String userId, String unionId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveUserBindStatusUrl(userId);

        Map<String, String> map = new HashMap<>();

        // TextUtils.isEmpty is true for null or "", so either one leaves the map empty rather than
        // sending a blank unionId.
        if (!TextUtils.isEmpty(unionId)) {
            map.put("unionId", unionId);
        }

        HttpClient.get(url, map, asyncCallback);
    }

    /*-----------------------------------------------微信绑定手机--------------------------------------------*/
    public void postWechatBindPhone(String unionId, String phone, String captcha, AsyncCallback asyncCallback) {

        // postWechatBindPhone, postBindWechat and postBindPhone share this endpoint, and the
        // "type" value separates them: 1 sends unionId, userName and captcha.
        String url = UrlConfig.getLiveUserBindAccountUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("unionId", unionId);
        map.put("userName", phone);
        map.put("captcha", captcha);
        map.put("type", 1);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------绑定微信--------------------------------------------*/
    public void postBindWechat(String sourceUserId, String unionId, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveUserBindAccountUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("sourceUserId", sourceUserId);
        map.put("unionId", unionId);
        // Type 2 sends sourceUserId and unionId, with no phone or captcha.
        map.put("type", 2);

        HttpClient.post(url, map, asyncCallback);
    }

    /*-----------------------------------------------用户绑定手机--------------------------------------------*/
    public void postBindPhone(String sourceUserId, String phone, String captcha, AsyncCallback asyncCallback) {

        String url = UrlConfig.getLiveUserBindAccountUrl();

        Map<String, Object> map = new HashMap<>();
        map.put("sourceUserId", sourceUserId);
        map.put("userName", phone);
        map.put("captcha", captcha);
        // Type 3 sends sourceUserId, userName and captcha, so it differs from type 1 only in
        // sending sourceUserId instead of unionId.
        map.put("type", 3);

        HttpClient.post(url, map, asyncCallback);
    }

}
