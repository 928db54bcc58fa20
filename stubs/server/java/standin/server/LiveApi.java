package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the live-class service's HTTP API (not the real service): rooms with their status,
 * watch password and chat room, attendees (join, heartbeat, leave, the device each joined from),
 * chat tokens signed for the in-process chat stand-in, notices, member avatars, gifts paid with
 * points, phone (with captchas) and WeChat binding, sign-in and answer cards, the viewer's profile (read,
 * update, avatar upload), the user agreement page and the streams the player stand-in asks for (on air while the room's
 * status is 2). Also the backend's GetServiceTime for the live-room page. Data: seed/live.json.
 * Errors are {"error":{"key":...}} with status 400/404, as the SDK reads them.
 */
public class LiveApi {

    static final String AREA = "live";
    /** The live API root's path on every host (production and test roots). */
    static final String[] ROOTS = {"/v1/zhibo/", "/liveapi/v1/zhibo/"};
    static final String[] UPLOAD_ROOTS = {"/v1/yxt/upload/", "/componentapi/v1/yxt/upload/"};

    public static void register(StandInServer s) {
        LiveApi api = new LiveApi(s);
        for (String root : ROOTS) s.path(root, c -> api.route(c, c.path.substring(root.length())));
        for (String root : UPLOAD_ROOTS) s.path(root, api::upload);
        s.path("/fixfiles/resource/useragreement.html", c -> StandInServer.Reply.bytes(200, "text/html;charset=UTF-8",
                api.data().path("userAgreementHtml").asText().getBytes(StandardCharsets.UTF_8)));
        s.method("GetServiceTime", c -> StandInServer.ok(String.valueOf(System.currentTimeMillis())));
    }

    private final StandInServer s;
    private int counter;

    LiveApi(StandInServer s) {
        this.s = s;
    }

    ObjectNode data() {
        return s.data(AREA);
    }

    synchronized StandInServer.Reply route(StandInServer.Call c, String rest) throws Exception {
        String m = c.exchange.getRequestMethod();
        String[] p = rest.split("/");
        switch (p[0]) {
            case "rooms":
                if (p.length == 3 && p[2].equals("status") && m.equals("GET")) return status(p[1]);
                if (p.length == 3 && p[2].equals("join") && m.equals("POST")) return join(c, p[1]);
                if (p.length == 3 && p[2].equals("verify") && m.equals("POST")) return verify(c, p[1]);
                if (p.length == 2 && m.equals("GET")) return roomInfo(p[1]);
                if (p.length == 5 && p[2].equals("attendees") && m.equals("PUT")) return attendee(p[1], p[3], p[4]);
                break;
            case "rctoken":
                if (p.length == 1 && m.equals("POST")) return token(c, false);
                if (p.length == 2 && p[1].equals("anonymous") && m.equals("GET")) return token(c, true);
                break;
            case "sessions":
                if (p.length == 3 && p[2].equals("silent")) return silent(p[1]);
                if (p.length == 3 && p[2].equals("notices")) return notices(c, p[1]);
                if (p.length == 3 && p[2].equals("questions") && m.equals("POST")) return question(c, p[1]);
                if (p.length == 5 && p[2].equals("users") && p[4].equals("device")) return device(p[1], p[3]);
                if (p.length == 4 && p[2].equals("gifts") && m.equals("POST")) return sendGift(c, p[1], p[3]);
                break;
            case "signs":
                if (p.length == 2 && m.equals("POST")) return sign(c, p[1]);
                break;
            case "scantrons":
                if (p.length == 3 && p[2].equals("answers") && m.equals("POST")) return answer(c, p[1]);
                break;
            case "gifts":
                if (p.length == 1) return StandInServer.Reply.json(obj().set("datas", data().withArray("gifts")));
                if (p.length == 2) return found(find("gifts", "pid", p[1]), "apis.zhibo.gift.notExisted");
                break;
            case "users":
                if (p.length == 2 && p[1].equals("avatars")) return avatars(c);
                if (p.length == 2 && p[1].equals("login") && m.equals("POST")) return phoneLogin(c);
                if (p.length == 3 && p[2].equals("binding")) return bindStatus(p[1]);
                break;
            case "captchas":
                if (m.equals("POST")) return captcha(c);
                break;
            case "binding":
                if (m.equals("POST")) return bind(c);
                break;
            case "weixin":
                if (p.length == 2 && p[1].equals("userinfo") && m.equals("POST")) return weixinInfo(c);
                break;
            case "user":
                if (m.equals("GET")) return profile(c);
                if (m.equals("PUT")) return updateProfile(c);
                break;
            case "streams":
                if (p.length == 3) return stream(p[1]);
                break;
            case "avatars":
                if (p.length == 2) return avatarFile(p[1]);
                break;
            default:
        }
        return error(404, "global.notFound");
    }

    // ---- rooms ----

    StandInServer.Reply status(String roomId) {
        ObjectNode room = find("rooms", "roomId", roomId);
        StandInServer.Reply bad = roomError(room);
        if (bad != null) return bad;
        return StandInServer.Reply.json(obj().put("status", room.path("status").asInt()));
    }

    StandInServer.Reply join(StandInServer.Call c, String roomId) {
        ObjectNode room = find("rooms", "roomId", roomId);
        StandInServer.Reply bad = roomError(room);
        if (bad != null) return bad;
        if (!room.path("playPassword").asText("").equals(nvl(c.param("playPassword")))) return error(400, "global.invalid.pwd");
        String userId = c.param("userId");
        ObjectNode user = find("users", "userId", userId);
        if (user == null) return error(400, "apis.auth.client.status.invalid");
        if (!user.has("points")) user.put("points", c.intParam("prdPoint", 0));
        ObjectNode att = data().withArray("attendees").addObject();
        att.put("attendeeId", "A" + (++counter) + "-" + System.currentTimeMillis());
        att.put("roomId", roomId);
        att.put("sessionId", room.path("sessionId").asText());
        att.put("userId", userId);
        att.put("nickName", nvl(c.param("nickName")));
        att.put("clientDevice", nvl(c.param("clientDevice")));
        att.put("joinedAt", System.currentTimeMillis());
        att.put("lastBeat", System.currentTimeMillis());
        att.put("left", false);
        ObjectNode detail = roomDetail(room, c);
        detail.put("attendeeId", att.get("attendeeId").asText());
        detail.put("userPoint", user.path("points").asInt());
        return StandInServer.Reply.json(detail);
    }

    StandInServer.Reply verify(StandInServer.Call c, String roomId) {
        ObjectNode room = find("rooms", "roomId", roomId);
        StandInServer.Reply bad = roomError(room);
        if (bad != null) return bad;
        if (!room.path("playPassword").asText("").equals(nvl(c.param("playPassword")))) return error(400, "global.invalid.pwd");
        return StandInServer.Reply.json(obj().put("roomId", roomId));
    }

    StandInServer.Reply roomInfo(String roomId) {
        ObjectNode room = find("rooms", "roomId", roomId);
        StandInServer.Reply bad = roomError(room);
        if (bad != null) return bad;
        ObjectNode o = obj();
        for (String f : new String[] {"sessionId", "sessionName", "roomName", "hostId", "orgId"}) o.put(f, room.path(f).asText());
        o.put("landscape", room.path("landscape").asInt());
        return StandInServer.Reply.json(o);
    }

    StandInServer.Reply attendee(String roomId, String attendeeId, String action) {
        ObjectNode att = find("attendees", "attendeeId", attendeeId);
        if (att == null || !att.path("roomId").asText().equals(roomId)) return error(404, "apis.zhibo.attendee.notExisted");
        if (action.equals("heartbeat")) {
            if (att.path("left").asBoolean()) return error(400, "apis.zhibo.attendee.left");
            att.put("lastBeat", System.currentTimeMillis());
        } else if (action.equals("leave")) {
            att.put("left", true);
            att.put("leftAt", System.currentTimeMillis());
        } else {
            return error(404, "global.notFound");
        }
        return StandInServer.Reply.json(obj());
    }

    /** The player stand-in's stream: on air (200) while the room's status is 2. */
    StandInServer.Reply stream(String roomId) {
        ObjectNode room = find("rooms", "roomId", roomId);
        if (room == null || room.path("status").asInt() != 2) return error(404, "apis.zhibo.stream.offAir");
        // Answers only the three ASCII bytes "FLV" as a video/x-flv body, not playable video as a
        // live service sends, so a player gets no frames while the room's status is 2.
        return StandInServer.Reply.bytes(200, "video/x-flv", "FLV".getBytes(StandardCharsets.UTF_8));
    }

    ObjectNode roomDetail(ObjectNode room, StandInServer.Call c) {
        ObjectNode o = obj();
        for (String f : new String[] {"sessionId", "sessionName", "roomName", "hostId", "chatroomId", "orgId"}) o.put(f, room.path(f).asText());
        o.put("landscape", room.path("landscape").asInt());
        String host = "http://" + c.header("Host");
        String stream = host + ROOTS[0] + "streams/" + room.path("roomId").asText() + "/";
        ObjectNode urls = obj();
        for (String rate : new String[] {"L0", "L1", "L2"}) {
            urls.put(rate, room.path("rates").toString().contains(rate) ? stream + rate : "");
        }
        ObjectNode streamInfo = o.putObject("avatarStreamDetail");
        streamInfo.putObject("play").set("rtmpUrls", urls);
        streamInfo.putObject("publish").put("rtmpUrl", "");
        return o;
    }

    StandInServer.Reply roomError(ObjectNode room) {
        if (room == null) return error(404, "apis.zhibo.room.validation.notExisted");
        if (room.path("serviceExpired").asBoolean()) return error(400, "apis.zhibo.orgadmin.validation.service.expired");
        return null;
    }

    // ---- chat token and members ----

    StandInServer.Reply token(StandInServer.Call c, boolean anonymous) throws Exception {
        ObjectNode user;
        if (anonymous) {
            user = data().withArray("users").addObject();
            user.put("userId", "anon-" + UUID.randomUUID().toString().substring(0, 8));
            user.put("userName", nvl(c.param("name")).isEmpty() ? "游客" : c.param("name"));
            user.put("avatar", "");
            user.put("anonymous", true);
        } else {
            String userId = c.param("userId");
            if (userId == null || userId.isEmpty()) return error(400, "apis.zhibo.validation.userid.length");
            user = find("users", "userId", userId);
            if (user == null) {
                user = data().withArray("users").addObject();
                user.put("userId", userId);
            }
            user.put("userName", nvl(c.param("userName")));
            if (c.param("avatar") != null) user.put("avatar", c.param("avatar"));
            if (c.param("loginName") != null) user.put("loginName", c.param("loginName"));
        }
        String zhiboToken = UUID.randomUUID().toString();
        user.put("zhiboToken", zhiboToken);
        ObjectNode o = obj();
        o.put("token", imToken(user.path("userId").asText(), user.path("userName").asText(), user.path("avatar").asText()));
        o.put("zhiboToken", zhiboToken);
        o.put("level", user.path("level").asInt(1));
        o.put("userId", user.path("userId").asText());
        o.put("userName", user.path("userName").asText());
        o.put("avatar", user.path("avatar").asText());
        return StandInServer.Reply.json(o);
    }

    /** A chat token for the chat stand-in: base64url(userId\nname\nportrait) "." hex HMAC-SHA256 with the app key. */
    String imToken(String userId, String name, String portrait) throws Exception {
        String payload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString((userId + "\n" + name + "\n" + portrait).getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data().path("imAppKey").asText().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return payload + "." + hex;
    }

    StandInServer.Reply avatars(StandInServer.Call c) {
        ArrayNode list = StandInServer.MAPPER.createArrayNode();
        for (String id : nvl(c.param("list")).split(";")) {
            ObjectNode u = find("users", "userId", id);
            if (u == null) continue;
            ObjectNode o = list.addObject();
            o.put("userId", id);
            o.put("userName", u.path("nickName").asText(u.path("userName").asText()));
            o.put("avatar", u.path("avatar").asText());
        }
        return StandInServer.Reply.json(obj().set("datas", list));
    }

    StandInServer.Reply device(String sessionId, String userId) {
        ObjectNode latest = null;
        for (JsonNode a : data().withArray("attendees")) {
            if (a.path("sessionId").asText().equals(sessionId) && a.path("userId").asText().equals(userId)
                    && !a.path("left").asBoolean() && (latest == null || a.path("joinedAt").asLong() >= latest.path("joinedAt").asLong())) {
                latest = (ObjectNode) a;
            }
        }
        if (latest == null) return error(404, "apis.zhibo.attendee.notExisted");
        return StandInServer.Reply.json(obj().put("clientDevice", latest.path("clientDevice").asText()));
    }

    // ---- session: mute, notices, questions, gifts ----

    StandInServer.Reply silent(String sessionId) {
        ObjectNode room = find("rooms", "sessionId", sessionId);
        if (room == null) return error(404, "apis.zhibo.room.validation.notExisted");
        return StandInServer.Reply.json(obj().put("speak", room.path("speak").asInt(1)));
    }

    StandInServer.Reply notices(StandInServer.Call c, String sessionId) {
        int limit = c.intParam("limit", 10), offset = c.intParam("offset", 0);
        ArrayNode all = StandInServer.MAPPER.createArrayNode();
        ArrayNode seed = data().withArray("notices");
        for (int i = seed.size() - 1; i >= 0; i--) {
            if (!seed.get(i).path("sessionId").asText().equals(sessionId)) continue;
            ObjectNode n = seed.get(i).deepCopy();
            all.add(n.put("url", n.path("url").asText().replace(PlayApi.SEED_FILE_HOST, s.base() + "/files")));
        }
        ArrayNode page = StandInServer.MAPPER.createArrayNode();
        for (int i = offset; i < all.size() && i < offset + limit; i++) page.add(all.get(i));
        ObjectNode o = obj();
        o.set("datas", page);
        o.putObject("paging").put("offset", offset).put("limit", limit).put("count", all.size());
        return StandInServer.Reply.json(o);
    }

    StandInServer.Reply question(StandInServer.Call c, String sessionId) {
        if (find("rooms", "sessionId", sessionId) == null) return error(404, "apis.zhibo.room.validation.notExisted");
        String content = nvl(c.param("content")).trim();
        if (content.isEmpty()) return error(400, "apis.zhibo.question.empty");
        data().withArray("questions").addObject().put("sessionId", sessionId).put("userId", nvl(c.param("userId")))
                .put("content", content).put("time", System.currentTimeMillis());
        return StandInServer.Reply.json(obj());
    }

    StandInServer.Reply sendGift(StandInServer.Call c, String sessionId, String giftId) {
        ObjectNode room = find("rooms", "sessionId", sessionId);
        ObjectNode gift = find("gifts", "pid", giftId);
        ObjectNode from = find("users", "userId", c.param("fromUserId"));
        if (room == null || gift == null || from == null) return error(404, "apis.zhibo.gift.notExisted");
        int quantity = c.intParam("quantity", 0);
        if (quantity <= 0) return error(400, "apis.zhibo.gift.quantity");
        int cost = gift.path("point").asInt() * quantity;
        if (from.path("points").asInt() < cost) return error(400, "apis.zhibo.point.notEnough");
        from.put("points", from.path("points").asInt() - cost);
        data().withArray("giftRecords").addObject().put("sessionId", sessionId).put("giftId", giftId)
                .put("fromUserId", from.path("userId").asText()).put("toUserId", nvl(c.param("toUserId")))
                .put("quantity", quantity).put("points", cost);
        return StandInServer.Reply.json(obj().put("userPoint", from.path("points").asInt()));
    }

    // ---- sign-in and answer cards ----

    StandInServer.Reply sign(StandInServer.Call c, String notifyId) {
        if (find("signs", "notifyId", notifyId) == null) return error(404, "apis.zhibo.sign.notExisted");
        String userId = nvl(c.param("userId"));
        for (JsonNode r : data().withArray("signRecords")) {
            if (r.path("notifyId").asText().equals(notifyId) && r.path("userId").asText().equals(userId)) {
                return StandInServer.Reply.json(obj());
            }
        }
        data().withArray("signRecords").addObject().put("notifyId", notifyId).put("userId", userId)
                .put("userName", nvl(c.param("userName"))).put("time", System.currentTimeMillis());
        return StandInServer.Reply.json(obj());
    }

    StandInServer.Reply answer(StandInServer.Call c, String notifyId) {
        ObjectNode card = find("scantrons", "notifyId", notifyId);
        if (card == null) return error(404, "apis.zhibo.scantron.notExisted");
        JsonNode result = c.jsonParam("resultContent");
        JsonNode options = result.path("questionOption");
        if (!options.isArray() || options.size() == 0) return error(400, "apis.zhibo.scantron.emptyAnswer");
        if (card.path("questionType").asText().equals("1") && options.size() != 1) return error(400, "apis.zhibo.scantron.singleChoice");
        ObjectNode rec = data().withArray("scantronAnswers").addObject();
        rec.put("notifyId", notifyId).put("userId", nvl(c.param("userId"))).put("userName", nvl(c.param("userName")));
        rec.set("options", options);
        rec.put("correct", options.equals(card.path("answer")));
        return StandInServer.Reply.json(obj());
    }

    // ---- phone binding ----

    StandInServer.Reply captcha(StandInServer.Call c) {
        String phone = nvl(c.param("username"));
        if (!phone.matches("1\\d{10}")) return error(400, "apis.captcha.validation.invalidMobile");
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        data().withArray("captchas").addObject().put("username", phone).put("captcha", code).put("used", false);
        return StandInServer.Reply.json(obj());
    }

    /** Uses up the newest unused captcha sent to the phone, when it matches. */
    boolean takeCaptcha(String phone, String code) {
        ArrayNode list = data().withArray("captchas");
        for (int i = list.size() - 1; i >= 0; i--) {
            ObjectNode r = (ObjectNode) list.get(i);
            if (r.path("username").asText().equals(phone) && !r.path("used").asBoolean()) {
                if (!r.path("captcha").asText().equals(code)) return false;
                r.put("used", true);
                return true;
            }
        }
        return false;
    }

    StandInServer.Reply phoneLogin(StandInServer.Call c) {
        String phone = nvl(c.param("username"));
        if (!takeCaptcha(phone, nvl(c.param("captcha")))) return error(400, "apis.captcha.validation.invalidCaptcha");
        ObjectNode user = find("users", "mobile", phone);
        if (user == null) {
            user = data().withArray("users").addObject();
            user.put("userId", "phone-" + phone).put("userName", phone).put("mobile", phone).put("isBindingMobile", 1);
        }
        return StandInServer.Reply.json(obj().put("userId", user.path("userId").asText())
                .put("nickName", user.path("nickName").asText(user.path("userName").asText())).put("avatarUrl", user.path("avatar").asText()));
    }

    StandInServer.Reply bindStatus(String userId) {
        ObjectNode u = find("users", "userId", userId);
        if (u == null) return error(404, "apis.zhibo.user.notExisted");
        JsonNode largess = data().path("largessPoints");
        ObjectNode o = obj();
        o.put("userId", userId);
        o.put("mobile", u.path("mobile").asText());
        o.put("email", u.path("email").asText());
        o.put("weixinUserId", u.path("weixinUserId").asText());
        o.put("prdLineSourceId", u.path("prdLineSourceId").asText());
        o.put("isBindingWeixin", u.path("isBindingWeixin").asInt());
        o.put("isBindingMobile", u.path("isBindingMobile").asInt());
        o.put("isBindingEmail", u.path("isBindingEmail").asInt());
        o.put("isPrdLine", u.path("isPrdLine").asInt());
        o.put("largessPointWx", largess.path("weixin").asInt());
        o.put("largessPointMobile", largess.path("mobile").asInt());
        o.put("largessPointEmail", largess.path("email").asInt());
        return StandInServer.Reply.json(o);
    }

    /** A WeChat sign-in code (seed weixinAccounts, each used once) for the account's info and the user it is bound to. */
    StandInServer.Reply weixinInfo(StandInServer.Call c) {
        ObjectNode wx = find("weixinAccounts", "code", c.param("code"));
        if (wx == null || wx.path("used").asBoolean()) return error(400, "apis.zhibo.weixin.code.invalid");
        wx.put("used", true);
        ObjectNode user = find("users", "unionId", wx.path("unionId").asText());
        return StandInServer.Reply.json(obj().put("unionId", wx.path("unionId").asText()).put("nickName", wx.path("nickName").asText())
                .put("avatarUrl", wx.path("avatarUrl").asText()).put("userId", user == null ? "" : user.path("userId").asText()));
    }

    /** type 3: bind a phone to a user; type 1: to a WeChat user (by unionId); type 2: bind a WeChat account (unionId) to a user. */
    StandInServer.Reply bind(StandInServer.Call c) {
        int type = c.intParam("type", 0);
        if (type == 2) return bindWeixin(c);
        ObjectNode user = type == 1 ? find("users", "unionId", c.param("unionId")) : find("users", "userId", c.param("sourceUserId"));
        if (user == null) return error(404, "apis.zhibo.user.notExisted");
        String phone = nvl(c.param("userName"));
        ObjectNode owner = find("users", "mobile", phone);
        if (owner != null && owner != user) return error(400, "apis.zhibo.account.username.existed");
        if (!takeCaptcha(phone, nvl(c.param("captcha")))) return error(400, "apis.captcha.validation.invalidCaptcha");
        int largess = user.path("isBindingMobile").asInt() == 1 ? 0 : data().path("largessPoints").path("mobile").asInt();
        user.put("mobile", phone).put("isBindingMobile", 1).put("points", user.path("points").asInt() + largess);
        return StandInServer.Reply.json(obj().put("largessPoint", largess));
    }

    StandInServer.Reply bindWeixin(StandInServer.Call c) {
        ObjectNode user = find("users", "userId", c.param("sourceUserId"));
        if (user == null || find("weixinAccounts", "unionId", c.param("unionId")) == null) return error(404, "apis.zhibo.user.notExisted");
        ObjectNode owner = find("users", "unionId", c.param("unionId"));
        if (owner != null && owner != user) return error(400, "apis.zhibo.binding.weixin.exist");
        int largess = user.path("isBindingWeixin").asInt() == 1 ? 0 : data().path("largessPoints").path("weixin").asInt();
        user.put("unionId", c.param("unionId")).put("isBindingWeixin", 1).put("points", user.path("points").asInt() + largess);
        return StandInServer.Reply.json(obj().put("largessPoint", largess));
    }

    // ---- profile (the viewer is found by the zhiboToken header) ----

    ObjectNode tokenUser(StandInServer.Call c) {
        String token = c.header("zhiboToken");
        return token == null || token.isEmpty() ? null : find("users", "zhiboToken", token);
    }

    StandInServer.Reply profile(StandInServer.Call c) {
        ObjectNode u = tokenUser(c);
        if (u == null) return error(401, "global.token.invalid");
        ObjectNode o = obj();
        o.put("nickName", u.path("nickName").asText(u.path("userName").asText()));
        o.put("avatarUrl", u.path("avatar").asText());
        o.put("realName", u.path("realName").asText());
        o.put("mobile", u.path("mobile").asText());
        o.put("selfIntroduce", u.path("selfIntroduce").asText());
        o.put("wxUserIdBinded", u.path("isBindingWeixin").asInt());
        o.put("mobileBinded", u.path("isBindingMobile").asInt());
        o.put("emailBinded", u.path("isBindingEmail").asInt());
        return StandInServer.Reply.json(o);
    }

    StandInServer.Reply updateProfile(StandInServer.Call c) {
        ObjectNode u = tokenUser(c);
        if (u == null) return error(401, "global.token.invalid");
        if (c.param("mobile") != null) {
            String phone = c.param("mobile");
            ObjectNode owner = find("users", "mobile", phone);
            if (owner != null && owner != u) return error(400, "apis.zhibo.account.username.existed");
            if (!takeCaptcha(phone, nvl(c.param("captcha")))) return error(400, "apis.captcha.validation.invalidCaptcha");
            u.put("mobile", phone).put("isBindingMobile", 1);
        }
        if (c.param("avatarUrl") != null) u.put("avatar", c.param("avatarUrl"));
        if (c.param("nickName") != null) {
            if (c.param("nickName").trim().isEmpty()) return error(400, "apis.zhibo.validation.nickname.empty");
            u.put("nickName", c.param("nickName").trim());
        }
        if (c.param("realName") != null) u.put("realName", c.param("realName").trim());
        if (c.param("selfIntroduce") != null) u.put("selfIntroduce", c.param("selfIntroduce"));
        return StandInServer.Reply.json(obj());
    }

    /** Avatar upload (multipart or raw body): keeps the bytes, answers {fileDomain, fileKey}. */
    synchronized StandInServer.Reply upload(StandInServer.Call c) {
        if (c.body.length == 0) return error(400, "apis.upload.empty");
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + nvl(c.query.get("filename")).replaceAll("[^A-Za-z0-9._-]", "");
        data().withArray("avatarFiles").addObject().put("key", name).put("bytes", Base64.getEncoder().encodeToString(c.body));
        return StandInServer.Reply.json(obj().put("fileDomain", "http://" + c.header("Host") + ROOTS[0] + "avatars/").put("fileKey", name));
    }

    StandInServer.Reply avatarFile(String key) {
        ObjectNode f = find("avatarFiles", "key", key);
        if (f == null) return error(404, "global.notFound");
        return StandInServer.Reply.bytes(200, "image/jpeg", Base64.getDecoder().decode(f.path("bytes").asText()));
    }

    // ---- helpers ----

    ObjectNode find(String list, String field, String value) {
        if (value == null) return null;
        for (JsonNode n : data().withArray(list)) {
            if (value.equals(n.path(field).asText(null))) return (ObjectNode) n;
        }
        return null;
    }

    StandInServer.Reply found(ObjectNode n, String key) {
        return n == null ? error(404, key) : StandInServer.Reply.json(n);
    }

    static StandInServer.Reply error(int status, String key) {
        ObjectNode o = obj();
        o.putObject("error").put("key", key).put("message", key);
        StandInServer.Reply r = StandInServer.Reply.json(o);
        r.status = status;
        return r;
    }

    static ObjectNode obj() {
        return StandInServer.MAPPER.createObjectNode();
    }

    static String nvl(String s) {
        return s == null ? "" : s;
    }
}
