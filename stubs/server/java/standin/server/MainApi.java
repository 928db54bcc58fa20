package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The stand-in's answers for sign-in (codes, SMS login, password reset, registration, external
 * sign-on), the main tabs (home ads, profile, search), update check and download,
 * avatar upload and the WeChat pay result. Users are shared with CoreApi through
 * {@code data("core").users}; codes "sent" by SMS or e-mail are kept in {@code data("main").sentCodes}
 * (newest last) where a test reads them as a phone would.
 */
public class MainApi {
    static final String AREA = "main";
    /** The key the app encrypts the pay result with (WXPayEntryActivity). */
    static final String PAY_KEY = "CHANGEME";

    private final StandInServer s;

    MainApi(StandInServer s) {
        this.s = s;
    }

    public static void register(StandInServer s) {
        MainApi api = new MainApi(s);
        s.method("GetUserAccount", api::userAccount);
        s.method("SendUserValidateCodeToMobile", api::sendLoginCode);
        s.method("LoginByCode", api::loginByCode);
        s.method("GetReplyPassword", api::sendResetCode);
        s.method("OperateReplyPassword", api::resetPassword);
        s.method("ValidateRegist", api::sendRegisterCode);
        s.method("RegistUser", api::registUser);
        s.method("ExternalLogin", api::externalLogin);
        s.method("GetAndroidHomeAds", api::homeAds);
        s.method("GetUserProfile", api::userProfile);
        s.method("GetKnowledgesforSearch", api::search);
        s.method("GetAndroidVersionInfo", api::versionInfo);
        s.path("/download/", api::download);
        s.method("MoblieUploadNew.ashx", api::uploadAvatar);
        s.path("/files/avatars/", api::avatar);
        s.method("SetWxResult", api::wxResult);
    }

    ObjectNode data() {
        return s.data(AREA);
    }

    ArrayNode users() {
        return s.list("core", "users");
    }

    static String text(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    ObjectNode userByName(String name) {
        for (JsonNode u : users()) {
            if (same(text(u, "UserName"), name)) return (ObjectNode) u;
        }
        return null;
    }

    /** A user whose phone, e-mail or account name is the given text. */
    ObjectNode userByContact(String contact) {
        for (JsonNode u : users()) {
            if (same(text(u, "Mobile"), contact) || same(text(u, "Email"), contact) || same(text(u, "UserName"), contact)) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    ObjectNode userById(String id) {
        for (JsonNode u : users()) {
            if (id != null && id.equals(text(u, "UserID"))) return (ObjectNode) u;
        }
        return null;
    }

    ObjectNode checkedUser(StandInServer.Call c) {
        ObjectNode u = userByName(c.param("userName"));
        return u != null && c.param("password") != null && c.param("password").equals(text(u, "Password")) ? u : null;
    }

    // ------------------------------------------------------------------ codes

    /** Records a code "sent" to a phone or mailbox and returns it. */
    String send(String to, String purpose) {
        String code = String.format("%06d", (int) (Math.random() * 1_000_000));
        ObjectNode sent = data().withArray("sentCodes").addObject();
        sent.put("to", to);
        sent.put("code", code);
        sent.put("purpose", purpose);
        return code;
    }

    /** True when the newest code sent to one of the addresses for this purpose is the given one; it is then used up. */
    boolean useCode(String purpose, String code, String... to) {
        ArrayNode sent = data().withArray("sentCodes");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonNode n = sent.get(i);
            if (!purpose.equals(text(n, "purpose"))) continue;
            for (String t : to) {
                if (same(text(n, "to"), t)) {
                    if (code != null && code.trim().equals(text(n, "code"))) {
                        sent.remove(i);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    StandInServer.Reply userAccount(StandInServer.Call c) {
        ObjectNode u = checkedUser(c);
        if (u == null) return StandInServer.fail("用户名或密码错误");
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        d.set("Email", u.get("Email") == null ? d.nullNode() : u.get("Email"));
        d.set("Mobile", u.get("Mobile") == null ? d.nullNode() : u.get("Mobile"));
        return StandInServer.ok(d);
    }

    /** type "0" a text to the phone, "1" a mail; the address must be one of a user's. */
    StandInServer.Reply sendLoginCode(StandInServer.Call c) {
        String to = c.param("mobile");
        ObjectNode u = userByContact(to);
        if (u == null || to == null || to.isEmpty()) return StandInServer.fail("手机号或邮箱不存在");
        String field = "1".equals(c.param("type")) ? "Email" : "Mobile";
        if (!same(text(u, field), to)) return StandInServer.fail("手机号或邮箱不存在");
        send(to, "login");
        return StandInServer.ok(null);
    }

    StandInServer.Reply loginByCode(StandInServer.Call c) {
        ObjectNode u = userByName(c.param("userName"));
        if (u == null || !String.valueOf(c.param("password")).equals(text(u, "Password"))) return refusal("-2");
        if (!useCode("login", c.param("code"), text(u, "Mobile"), text(u, "Email"))) return refusal("-5");
        if ("disabled".equals(text(u, "Status"))) return refusal("-3");
        return StandInServer.ok(account(u));
    }

    StandInServer.Reply sendResetCode(StandInServer.Call c) {
        String to = c.param("username");
        if (to == null || to.isEmpty() || userByContact(to) == null) return StandInServer.fail("该手机号或邮箱未注册");
        send(to, "reset");
        return StandInServer.ok(null);
    }

    StandInServer.Reply resetPassword(StandInServer.Call c) {
        String to = c.param("username");
        ObjectNode u = userByContact(to);
        if (u == null) return StandInServer.fail("该手机号或邮箱未注册");
        if (!useCode("reset", c.param("code"), to)) return StandInServer.fail("验证码错误");
        u.put("Password", c.param("newpassword"));
        return StandInServer.ok(null);
    }

    StandInServer.Reply sendRegisterCode(StandInServer.Call c) {
        String mobile = c.param("mobile");
        if (mobile == null || mobile.isEmpty()) return StandInServer.fail("请输入手机号码");
        if (userByContact(mobile) != null) return StandInServer.fail("该手机号已注册");
        send(mobile, "register");
        return StandInServer.ok(null);
    }

    /** The new account signs in with its phone number as account name. */
    StandInServer.Reply registUser(StandInServer.Call c) {
        String mobile = c.param("userAccount");
        if (mobile == null || mobile.isEmpty() || userByContact(mobile) != null) return StandInServer.fail("该手机号已注册");
        if (!useCode("register", c.param("code"), mobile)) return StandInServer.fail("验证码错误");
        ObjectNode u = users().addObject();
        u.put("UserID", "u-" + UUID.randomUUID().toString().substring(0, 8));
        u.put("UserName", mobile);
        u.put("Password", c.param("password"));
        u.put("CnName", c.param("userName"));
        u.put("Mobile", mobile);
        u.put("Email", "");
        String org = text(c.jsonParam("context"), "OrgID");
        u.put("OrgID", org == null ? "" : org);
        u.put("PositionID", "");
        u.put("PositionName", "");
        u.put("PhotoUrl", "");
        return StandInServer.ok(null);
    }

    /** Sign-on for a user of a known partner app (its key), without a password. */
    StandInServer.Reply externalLogin(StandInServer.Call c) {
        boolean known = false;
        for (JsonNode a : data().withArray("externalApps")) known |= String.valueOf(c.param("appKey")).equals(text(a, "AppKey"));
        ObjectNode u = userByName(c.param("userName"));
        if (!known || u == null) return refusal("-2");
        if ("disabled".equals(text(u, "Status"))) return refusal("-3");
        ObjectNode a = account(u);
        a.put("Password", "");
        return StandInServer.ok(a);
    }

    /** A Login-style refusal: Result 0, the reason in Data.AppId. */
    static StandInServer.Reply refusal(String reason) {
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        d.put("AppId", reason);
        return StandInServer.Reply.json(StandInServer.envelope(0, "登录失败", d, null));
    }

    /** The Login Data of a user (Account's fields), with a fresh client key recorded as CoreApi's Login records it. */
    ObjectNode account(JsonNode u) {
        ObjectNode a = StandInServer.MAPPER.createObjectNode();
        for (String f : new String[] {"UserID", "UserName", "CnName", "OrgID", "Email", "SignName", "PhotoUrl", "LastLoginTime",
                "OpAppScope", "RoleNames", "PositionID", "PositionName", "Password"}) {
            String v = text(u, f);
            a.put(f, v == null ? "" : v);
        }
        a.put("ClientKey", UUID.randomUUID().toString());
        a.put("AppId", "");
        synchronized (s) {
            ObjectNode session = s.list("core", "sessions").addObject();
            session.put("ClientKey", text(a, "ClientKey"));
            session.put("UserID", text(u, "UserID"));
        }
        return a;
    }

    // ------------------------------------------------------------------ main tabs

    StandInServer.Reply homeAds(StandInServer.Call c) {
        String org = c.param("orgID");
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode ad : data().withArray("ads")) {
            String adOrg = text(ad, "OrgID");
            if (adOrg != null && !adOrg.equals(org)) continue;
            ObjectNode a = ad.deepCopy();
            for (String f : new String[] {"AdImage", "AdBody"}) {
                a.put(f, text(ad, f).replace(PlayApi.SEED_FILE_HOST, s.base() + "/files"));
            }
            out.add(a);
        }
        return StandInServer.okList(out, out.size());
    }

    /** The signed-in user's profile: the seed's figures for the account, else a new learner's. */
    StandInServer.Reply userProfile(StandInServer.Call c) {
        ObjectNode u = userById(text(c.jsonParam("context"), "UserID"));
        if (u == null) return StandInServer.fail("非法请求，请重新登录");
        ObjectNode p = StandInServer.MAPPER.createObjectNode();
        p.put("ID", text(u, "UserID"));
        p.put("CnName", text(u, "CnName"));
        p.put("PositionName", text(u, "PositionName"));
        p.put("HeadPictureURL", text(u, "PhotoUrl"));
        for (JsonNode seed : data().withArray("profiles")) {
            if (same(text(seed, "UserName"), text(u, "UserName"))) {
                p.setAll(((ObjectNode) seed).deepCopy());
                p.remove("UserName");
            }
        }
        return StandInServer.ok(p);
    }

    static boolean isDocument(JsonNode k) {
        int ft = k.path("FileType").asInt();
        return ft >= 2 && ft <= 6;
    }

    /** Titles containing the key; JPKC courses only, WK documents only; pages from StartIndex 1. */
    StandInServer.Reply search(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        String key = text(cond, "SearchKey");
        key = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        String type = c.param("searchType");
        List<JsonNode> hits = new ArrayList<>();
        for (JsonNode k : s.list("course", "knowledges")) {
            String title = String.valueOf(text(k, "Title")).toLowerCase(Locale.ROOT);
            if (!title.contains(key)) continue;
            if ("JPKC".equals(type) && isDocument(k) || "WK".equals(type) && !isDocument(k)) continue;
            hits.add(searchBean(k));
        }
        if (hits.isEmpty()) return StandInServer.fail("暂无数据！");
        int size = Math.max(1, cond.path("SearchCount").asInt(10));
        int page = Math.max(1, cond.path("StartIndex").asInt(1));
        int from = Math.min(hits.size(), (page - 1) * size);
        return StandInServer.okList(hits.subList(from, Math.min(hits.size(), from + size)), hits.size());
    }

    static ObjectNode searchBean(JsonNode k) {
        ObjectNode o = StandInServer.MAPPER.createObjectNode();
        for (String f : new String[] {"ID", "PageSize", "SourceID", "Title", "KnowledgeFileUrl", "ImageUrl", "HttpServerFilePath",
                "CreateDate", "CreateUserName", "ViewUrl"}) {
            o.put(f, text(k, f));
        }
        for (String f : new String[] {"PreviewLength", "KnowledgeType", "FileType", "IsFree", "AverageCommentScore", "TotalCommentScore",
                "ReadCount", "StudyPersonCount", "StandardStudyScore", "IsSupportH5"}) {
            o.put(f, k.path(f).asInt());
        }
        o.put("NeedCoinorPoints", k.path("NeedCoinorPoints").asDouble());
        o.put("CommentCount", String.valueOf(k.path("CommentCount").asInt()));
        return o;
    }

    // ------------------------------------------------------------------ update

    /** The newest version; its package is served by this server (the app puts its org code for "_0"). */
    StandInServer.Reply versionInfo(StandInServer.Call c) {
        JsonNode v = data().get("version");
        if (v == null) return StandInServer.fail("暂无数据");
        ObjectNode d = ((ObjectNode) v).deepCopy();
        d.remove("File");
        d.put("Url", "http://" + c.header("Host") + "/download/" + text(v, "File"));
        return StandInServer.ok(d);
    }

    /** Any org's build of the current version: a small stand-in package. */
    StandInServer.Reply download(StandInServer.Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (!name.startsWith("Elearning_") || !name.endsWith(".apk")) return StandInServer.Reply.bytes(404, "text/plain", new byte[0]);
        // The body is a short UTF-8 text served with the Android package content type, not a real
        // APK, so an installer given this download finds no valid package.
        byte[] body = ("stand-in package " + name + " version " + text(data().get("version"), "VersionName")).getBytes(StandardCharsets.UTF_8);
        return StandInServer.Reply.bytes(200, "application/vnd.android.package-archive", body);
    }

    // ------------------------------------------------------------------ avatar

    /** Keeps the uploaded picture and answers with its address (the reply text is the new avatar URL). */
    StandInServer.Reply uploadAvatar(StandInServer.Call c) {
        String userId = c.query.get("userid");
        ObjectNode u = userById(userId);
        byte[] file = filePart(c.body);
        if (u == null || file.length == 0) return StandInServer.Reply.bytes(400, "text/plain", "bad upload".getBytes(StandardCharsets.UTF_8));
        ArrayNode avatars = data().withArray("avatars");
        String url = "http://" + c.header("Host") + "/files/avatars/" + userId + "-" + (avatars.size() + 1) + ".png";
        ObjectNode a = avatars.addObject();
        a.put("UserID", userId);
        a.put("Url", url);
        a.put("Data", Base64.getEncoder().encodeToString(file));
        u.put("PhotoUrl", url);
        return StandInServer.Reply.bytes(200, "text/plain;charset=UTF-8", url.getBytes(StandardCharsets.UTF_8));
    }

    StandInServer.Reply avatar(StandInServer.Call c) {
        for (JsonNode a : data().withArray("avatars")) {
            if (String.valueOf(text(a, "Url")).endsWith(c.path)) {
                return StandInServer.Reply.bytes(200, "image/png", Base64.getDecoder().decode(text(a, "Data")));
            }
        }
        return StandInServer.Reply.bytes(404, "text/plain", new byte[0]);
    }

    /** The first part's content of a multipart body (the whole body when it is not multipart). */
    static byte[] filePart(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 2048), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("--")) return body;
        String boundary = head.substring(0, head.indexOf("\r\n"));
        int start = head.indexOf("\r\n\r\n") + 4;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int end = all.indexOf("\r\n" + boundary, start);
        return end < 0 ? new byte[0] : java.util.Arrays.copyOfRange(body, start, end);
    }

    // ------------------------------------------------------------------ pay

    /** Records the pay result the app reports (DES of {WxCode, Trade_no, Return_msg}). */
    StandInServer.Reply wxResult(StandInServer.Call c) throws Exception {
        JsonNode result;
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(PAY_KEY.getBytes(StandardCharsets.UTF_8))));
            result = StandInServer.MAPPER.readTree(cipher.doFinal(Base64.getDecoder().decode(c.param("str"))));
        } catch (RuntimeException | java.security.GeneralSecurityException | java.io.IOException e) {
            return StandInServer.fail("参数错误");
        }
        ObjectNode p = data().withArray("payments").addObject();
        p.put("UserID", text(c.jsonParam("context"), "UserID"));
        p.put("WxCode", text(result, "WxCode"));
        p.put("Trade_no", text(result, "Trade_no"));
        p.put("Paid", "0".equals(text(result, "Return_msg")));
        return StandInServer.ok(null);
    }
}
