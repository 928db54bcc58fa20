package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's core area (not the real service): client tickets, sign-in with the
 * seeded users (password, disabled and must-verify accounts), the org's app profile and the
 * enterprise-domain check. Seed: stubs/server/seed/core.json (orgs, users, client and API keys).
 * Tickets and sign-in sessions are recorded in memory; other areas resolve the signed-in user from
 * a request's "context" with {@link #user}.
 */
public class CoreApi {

    public static void register(StandInServer s) {
        s.method("GetClientTicket", call -> ticket(s, call));
        s.method("Login", call -> login(s, call));
        s.method("GetAndroidAppProfile", call -> appProfile(s, call));
        s.method("CheckDomain", call -> checkDomain(s, call));
        s.path("/core/upload/", call -> image(call));
    }

    /** {key} → a new ticket for a known client key. */
    static StandInServer.Reply ticket(StandInServer s, StandInServer.Call call) {
        if (!contains(s, s.list("core", "clientKeys"), call.param("key"))) {
            return StandInServer.fail("无效的客户端");
        }
        String ticket = UUID.randomUUID().toString();
        synchronized (s) {
            s.list("core", "tickets").add(ticket);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Ticket", ticket);
        return StandInServer.ok(data);
    }

    /**
     * {context:{ClientKey:ticket, OrgID}, userName, password} → the account with a new session key;
     * failures answer Result 0 with the reason in Data.AppId: "-2" wrong name/password, "-3" account
     * disabled, "-1" must verify by SMS / e-mail first.
     */
    static StandInServer.Reply login(StandInServer s, StandInServer.Call call) {
        JsonNode context = call.jsonParam("context");
        if (!contains(s, s.list("core", "tickets"), context.path("ClientKey").asText())) {
            return loginFailed("-2", "票据无效，请重试");
        }
        String orgId = context.path("OrgID").asText();
        String name = call.param("userName");
        ObjectNode user = null;
        for (JsonNode u : s.list("core", "users")) {
            if (u.path("UserName").asText().equalsIgnoreCase(name == null ? "" : name.trim())
                    && (orgId.isEmpty() || orgId.equals(u.path("OrgID").asText()))) {
                user = (ObjectNode) u;
            }
        }
        if (user == null || !user.path("Password").asText().equals(call.param("password"))) {
            return loginFailed("-2", "用户名或密码错误");
        }
        String status = user.path("Status").asText();
        if ("disabled".equals(status)) {
            return loginFailed("-3", "账号未激活");
        }
        if ("verify".equals(status)) {
            return loginFailed("-1", "需要验证身份");
        }
        String sessionKey = UUID.randomUUID().toString();
        synchronized (s) {
            ObjectNode session = s.list("core", "sessions").addObject();
            session.put("ClientKey", sessionKey);
            session.put("UserID", user.path("UserID").asText());
            user.put("LastLoginTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        }
        ObjectNode account = StandInServer.MAPPER.createObjectNode();
        for (String f : new String[] {"UserID", "UserName", "CnName", "OrgID", "Email", "SignName", "PhotoUrl",
                "LastLoginTime", "OpAppScope", "RoleNames", "PositionID", "PositionName"}) {
            account.put(f, user.path(f).asText());
        }
        account.put("ClientKey", sessionKey);
        account.put("AppId", "");
        account.put("Password", "");
        return StandInServer.ok(account);
    }

    private static StandInServer.Reply loginFailed(String code, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AppId", code);
        return StandInServer.Reply.json(StandInServer.envelope(0, msg, data, null));
    }

    /** {orgID} → {WelcomeImgUrl, DomainUrl} of that org (the platform's default image when none). */
    static StandInServer.Reply appProfile(StandInServer s, StandInServer.Call call) {
        JsonNode org = org(s, "OrgID", call.param("orgID"));
        String img = org != null ? org.path("WelcomeImg").asText() : s.data("core").path("defaultProfile").path("WelcomeImg").asText();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("WelcomeImgUrl", host(call) + img);
        data.put("DomainUrl", host(call));
        return StandInServer.ok(data);
    }

    /** {key, domainName} → {OrgID, OrgCode, OrgName} of the org with that domain (or code). */
    static StandInServer.Reply checkDomain(StandInServer s, StandInServer.Call call) {
        if (!contains(s, s.list("core", "apiKeys"), call.param("key"))) {
            return StandInServer.fail("非法请求");
        }
        String domain = call.param("domainName") == null ? "" : call.param("domainName").trim().toLowerCase();
        JsonNode org = org(s, "Domain", domain);
        if (org == null) {
            org = org(s, "OrgCode", domain);
        }
        if (org == null) {
            return StandInServer.fail("企业大学网址不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String f : new String[] {"OrgID", "OrgCode", "OrgName"}) {
            data.put(f, org.path(f).asText());
        }
        return StandInServer.ok(data);
    }

    /** A small PNG for the welcome images (solid colour, differs per path). */
    static StandInServer.Reply image(StandInServer.Call call) throws IOException {
        BufferedImage img = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x1AABE2 ^ (call.path.hashCode() & 0x3F3F3F);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return StandInServer.Reply.bytes(200, "image/png", out.toByteArray());
    }

    /** The caller's UserID from the request's "context" ("" when it has none). */
    static String user(StandInServer.Call call) {
        JsonNode id = call.jsonParam("context").get("UserID");
        return id == null || id.isNull() ? "" : id.asText();
    }

    /**
     * The signed-in user of a request: its "context" must carry a UserID and the ClientKey that
     * Login gave that user; null otherwise.
     */
    public static ObjectNode user(StandInServer s, StandInServer.Call call) {
        JsonNode context = call.jsonParam("context");
        String userId = context.path("UserID").asText();
        String key = context.path("ClientKey").asText();
        boolean signedIn = false;
        synchronized (s) {
            for (JsonNode session : s.list("core", "sessions")) {
                signedIn |= session.path("ClientKey").asText().equals(key) && session.path("UserID").asText().equals(userId);
            }
        }
        if (!signedIn) {
            return null;
        }
        for (JsonNode u : s.list("core", "users")) {
            if (u.path("UserID").asText().equals(userId)) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    private static JsonNode org(StandInServer s, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonNode o : s.list("core", "orgs")) {
            if (o.path(field).asText().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private static boolean contains(StandInServer s, ArrayNode list, String value) {
        if (value == null) {
            return false;
        }
        synchronized (s) {
            for (JsonNode n : list) {
                if (n.asText().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** scheme://host:port the request came to, so data addresses point back at this server. */
    static String host(StandInServer.Call call) {
        String host = call.header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + call.exchange.getLocalAddress().getPort());
    }
}
