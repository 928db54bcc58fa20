/*
 * Builds each live API address from one mutable root. The root is the production or test base,
 * passed through route, so a system property can move it to another host while its path is kept.
 * setTestEnvironment recomputes the root, and every getter appends a fixed path with the given ids
 * to the current root. The getters therefore reflect the most recent setTestEnvironment call, and
 * LivePullManager.init makes that call.
 */
package com.zalterix.sdk.live.pull.http;

/**
 * <p>desc: 直播拉流端接口的URL</p>
 * Every path hangs off the live API root ("zhibo/..."), the same root the lib's LibUrlConfig uses.
 */
public class UrlConfig {
    private static final String ENVIRONMENT_URL = "https://api-live.example/v1/";  // 生产环境
    private static final String ENVIRONMENT_URL_TEST = "https://dev.example/liveapi/v1/"; // 测试环境

    /** The setting that points every server address at another base (scheme://host:port). */
    private static final String SERVER_SETTING = "elearning.server";

    /**
     * Computed when the class loads, reading the system property at that moment; a later change to
     * the property takes effect only on the next setTestEnvironment.
     */
    private static String rootUrl = route(ENVIRONMENT_URL);

    public static void setTestEnvironment(boolean isTest) {
        // Runs route again, so the property override applies to both environments alike.
        rootUrl = route(isTest ? ENVIRONMENT_URL_TEST : ENVIRONMENT_URL);
    }

    /**
     * With the setting given, replaces the address's scheme://host:port by it and keeps the path.
     */
    public static String route(String url) {
        // A missing or empty property, or a null url, returns url unchanged.
        String base = System.getProperty(SERVER_SETTING);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        // An address without a scheme separator cannot be split into host and path, so it is
        // returned as is.
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        // With no slash after the host, the path becomes "/" so the joined result still ends in a
        // separator.
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        // One trailing slash is dropped from the base so the path's leading slash is not doubled:
        // base "b/" with path "/p" gives "b/p".
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }

    /**
     * Each root already ends in a slash, so the paths here carry no leading slash.
     */
    public static String getUserAvatarsUrl() {
        return rootUrl + "zhibo/users/avatars";
    }

    public static String getRCTokenUrl() {
        return rootUrl + "zhibo/rctoken";
    }

    public static String getRCTokenAnonymousUrl() {
        return rootUrl + "zhibo/rctoken/anonymous";
    }

    /**
     * Ids are joined as given, without encoding, so a room code must already be safe as a path
     * segment.
     */
    public static String getLiveJoinUrl(String roomCode) {
        return rootUrl + "zhibo/rooms/" + roomCode + "/join";
    }

    public static String getLiveStatusUrl(String roomCode) {
        return rootUrl + "zhibo/rooms/" + roomCode + "/status";
    }

    /**
     * Heartbeat and leave need the attendeeId from the join result, so both come after joining.
     */
    public static String getLiveHeartBeatUrl(String roomCode, String attendeeId) {
        return rootUrl + "zhibo/rooms/" + roomCode + "/attendees/" + attendeeId + "/heartbeat";
    }

    public static String getLiveLeaveUrl(String roomCode, String attendeeId) {
        return rootUrl + "zhibo/rooms/" + roomCode + "/attendees/" + attendeeId + "/leave";
    }

    public static String getLiveVerifyUrl(String roomCode) {
        return rootUrl + "zhibo/rooms/" + roomCode + "/verify";
    }

    public static String getLiveLessUrl(String roomCode) {
        return rootUrl + "zhibo/rooms/" + roomCode;
    }

    /**
     * Sign-in and quiz answer paths are keyed by the notifyId sent with the host's message.
     */
    public static String getRoomStartSignUrl(String notifyId) {
        return rootUrl + "zhibo/signs/" + notifyId;
    }

    public static String getRoomSendScantronAnswerUrl(String notifyId) {
        return rootUrl + "zhibo/scantrons/" + notifyId + "/answers";
    }

    /**
     * Silence, notice, question and device paths are keyed by session, not room.
     */
    public static String getRoomSilentStatusUrl(String sessionId) {
        return rootUrl + "zhibo/sessions/" + sessionId + "/silent";
    }

    public static String getRoomNoticesUrl(String sessionId) {
        return rootUrl + "zhibo/sessions/" + sessionId + "/notices";
    }

    public static String getRoomSendQuestionUrl(String sessionId) {
        return rootUrl + "zhibo/sessions/" + sessionId + "/questions";
    }

    public static String getOtherDeviceInfo(String sessionId, String userId) {
        return rootUrl + "zhibo/sessions/" + sessionId + "/users/" + userId + "/device";
    }

    /**
     * The gift id comes first in the parameters but last in the path.
     */
    public static String getLiveGiftSendUrl(String giftId, String sessionId) {
        return rootUrl + "zhibo/sessions/" + sessionId + "/gifts/" + giftId;
    }

    public static String getLiveGiftListUrl() {
        return rootUrl + "zhibo/gifts";
    }

    public static String getLiveGiftDetailUrl(String giftId) {
        return rootUrl + "zhibo/gifts/" + giftId;
    }

    public static String getValidateCodeUrl(String ljCode) {
        return rootUrl + "zhibo/ljcodes/" + ljCode;
    }

    public static String getLiveCaptchaSendUrl() {
        return rootUrl + "zhibo/captchas";
    }

    public static String getLiveUserLoginUrl() {
        return rootUrl + "zhibo/users/login";
    }

    public static String getWeiXinInfo() {
        return rootUrl + "zhibo/weixin/userinfo";
    }

    public static String getLiveUserBindStatusUrl(String userId) {
        return rootUrl + "zhibo/users/" + userId + "/binding";
    }

    public static String getLiveUserBindAccountUrl() {
        return rootUrl + "zhibo/binding";
    }
}
