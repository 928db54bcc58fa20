package standin.server;

import static standin.server.CoreApi.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializable;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the backend's playing and study-credit calls (not the real service): may-study and
 * ordered checks, credit base info, study-time and page reports, "learned", comment for credit, the
 * global score config, the plan score mode, the current study record, XuanKe pages, the offline
 * check, the meeting rooms and the file host (downloads honour Range). Knowledge items come from the course area
 * (s.data("course") "knowledges"); stubs/server/seed/play.json adds what only playing needs
 * (study hours, credits, pages, anti-cheat, orders, offline expiry) and keeps the study records.
 */
public class PlayApi {

    static final String AREA = "play";
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy/MM/dd");
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /** The made-up file host the seeds name; its addresses are sent on this server's base. */
    static final String SEED_FILE_HOST = "http://files.corp.example";

    public static void register(StandInServer s) {
        PlayApi api = new PlayApi(s);
        api.addPlayKnowledges();
        s.method("GetUserKnowledgeCanStudy", signed(s, api::canStudy));
        s.method("KnowledgeIsChange", signed(s, api::isOrdered));
        s.method("GetGlobalScoreConfig", signed(s, c -> StandInServer.ok(api.data().get("scoreConfig"))));
        s.method("GetPlanScoreMode", signed(s, api::planScoreMode));
        s.method("GetKnowledgeBaseInfo", signed(s, api::baseInfo));
        s.method("ChangeUserStudyRecord", signed(s, api::changeStudyRecord));
        s.method("GetDocumentKngInfo", signed(s, api::documentInfo));
        s.method("DocumentKngSubmitSchedule", signed(s, api::documentSchedule));
        s.method("UpdateStudyTrack", signed(s, api::studyTrack));
        s.method("UpdateStudySchedule", signed(s, api::learned));
        s.method("CommentFinshAccessCredit", signed(s, api::commentForCredit));
        s.method("GetKnowledgeInfoForID", signed(s, api::knowledgeForId));
        s.method("GetXuanYesInfo", signed(s, api::xuanKe));
        s.method("GetWaterMark", signed(s, api::watermark));
        s.method("GetIsOffline", signed(s, api::isOffline));
        s.method("GetMeetingroomInfo", signed(s, api::meetingRooms));
        s.path("/files/", api::file);
    }

    private final StandInServer s;

    /** Answers only a signed-in caller (CoreApi's sessions); others get a failure. */
    static StandInServer.Handler signed(StandInServer s, StandInServer.Handler h) {
        return c -> CoreApi.user(s, c) == null ? StandInServer.fail("请先登录") : h.handle(c);
    }

    PlayApi(StandInServer s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- data

    /**
     * Adds play.json's "courseKnowledges" (items of each file type playing needs, with IDs as long
     * as the app's decryption keys need) to the course area's knowledges, and makes every file
     * address on the seeds' file host (of an item and its references) a BaseUrl, sent on this server's base.
     */
    void addPlayKnowledges() {
        ArrayNode ks = s.list("course", "knowledges");
        for (JsonNode k : s.list(AREA, "courseKnowledges")) {
            if (find(ks, "ID", text(k, "ID")) == null) ks.add(k.deepCopy());
        }
        for (JsonNode k : ks) {
            onThisServer(k, "KnowledgeFileUrl", "HttpServerFilePath", "ImageUrl");
            for (JsonNode r : k.path("References")) onThisServer(r, "HttpServerFilePath");
        }
    }

    /** Each field of n that is on the seeds' file host becomes a BaseUrl. */
    void onThisServer(JsonNode n, String... fields) {
        for (String f : fields) {
            String v = text(n, f);
            if (v != null && v.startsWith(SEED_FILE_HOST + "/")) {
                ((ObjectNode) n).set(f, new POJONode(new BaseUrl(s, "/files" + v.substring(SEED_FILE_HOST.length()))));
            }
        }
    }

    /**
     * A file address on this server: the path, written with the server's base when read (asText of
     * its POJONode) or sent.
     */
    static class BaseUrl implements JsonSerializable {
        private final StandInServer server;
        private final String path;

        BaseUrl(StandInServer server, String path) {
            this.server = server;
            this.path = path;
        }

        @Override
        public String toString() {
            return server.base() + path;
        }

        @Override
        public void serialize(JsonGenerator g, SerializerProvider provider) throws IOException {
            g.writeString(toString());
        }

        @Override
        public void serializeWithType(JsonGenerator g, SerializerProvider provider, TypeSerializer t) throws IOException {
            g.writeString(toString());
        }
    }

    ObjectNode data() {
        return s.data(AREA);
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n == null ? null : n.get(key);
        return v == null || v.isNull() ? null : v.asText();
    }

    static String userName(StandInServer.Call c) {
        String n = text(c.jsonParam("context"), "CnName");
        return n == null ? "" : n;
    }

    static JsonNode find(ArrayNode a, String key, String value) {
        if (value == null) return null;
        for (JsonNode n : a) if (value.equalsIgnoreCase(String.valueOf(text(n, key)))) return n;
        return null;
    }

    /** A knowledge of the course area, by ID or by viewUrl. */
    JsonNode knowledge(String id, String viewUrl) {
        ArrayNode ks = s.list("course", "knowledges");
        JsonNode k = find(ks, "ID", id);
        if (k == null) k = find(ks, "ViewUrl", viewUrl);
        return k;
    }

    /** What only playing needs about a knowledge (play.json "knowledges"), never null. */
    JsonNode playInfo(String id) {
        JsonNode p = find(s.list(AREA, "knowledges"), "ID", id);
        return p == null ? StandInServer.MAPPER.createObjectNode() : p;
    }

    /** The knowledge a call is about (knowledgeID, KnowledgeId or id; else its viewUrl). */
    String idOf(StandInServer.Call c) {
        String id = c.param("knowledgeID");
        if (id == null) id = c.param("KnowledgeId");
        if (id == null) id = c.param("id");
        JsonNode k = knowledge(id, c.param("viewUrl"));
        return k != null ? text(k, "ID") : id;
    }

    /** The knowledge's standard study time in minutes. */
    int standardMinutes(String id) {
        JsonNode k = knowledge(id, null);
        if (k != null && k.has("StandardStudyHours")) return k.get("StandardStudyHours").asInt();
        return k != null && k.has("StudyHours") ? k.get("StudyHours").asInt() : 10;
    }

    double standardScore(String id) {
        JsonNode k = knowledge(id, null);
        return k == null ? 0 : k.path("StandardStudyScore").asDouble(0);
    }

    /**
     * The user's study record of a knowledge: the course area's study-history entry (which "My
     * study" lists), created on first use; play adds StudyTime, StudyPageSize and the comment.
     */
    synchronized ObjectNode record(String user, String id) {
        ArrayNode history = s.list("course", "history");
        for (JsonNode h : history) {
            String owner = text(h, "UserID");
            if (id.equals(text(h, "KnowledgeID")) && (owner == null || owner.equals(user))) return (ObjectNode) h;
        }
        ObjectNode r = history.addObject();
        r.put("UserID", user);
        r.put("KnowledgeID", id);
        r.put("StudySchedule", 0);
        r.put("ActualObtainedScore", 0);
        r.put("LastStudyTime", now());
        return r;
    }

    static String now() {
        synchronized (TIME) {
            return TIME.format(new Date());
        }
    }

    JsonNode config() {
        return data().path("scoreConfig");
    }

    /** Sets the schedule (never lower) and, in credit mode 0, the credit that goes with it. */
    void setSchedule(ObjectNode r, String id, double schedule) {
        schedule = Math.min(100, Math.max(r.path("StudySchedule").asDouble(), schedule));
        r.put("StudySchedule", Math.round(schedule * 10) / 10.0);
        r.put("LastStudyTime", now());
        if (config().path("GetCreditMode").asInt() == 0) {
            r.put("ActualObtainedScore", Math.round(standardScore(id) * schedule) / 100.0);
        }
    }

    String currentStudy(String user) {
        return text(currentStudies(), user);
    }

    /** UserID -> the knowledge the user currently studies (anti-cheat counts only that one). */
    synchronized ObjectNode currentStudies() {
        JsonNode n = data().get("currentStudy");
        return n instanceof ObjectNode ? (ObjectNode) n : data().putObject("currentStudy");
    }

    // ---------------------------------------------------------------- checks before playing

    /** 1 unless the knowledge follows another in an ordered list the user has not finished. */
    StandInServer.Reply canStudy(StandInServer.Call c) {
        String id = idOf(c);
        String me = user(c);
        for (JsonNode order : s.list(AREA, "studyOrders")) {
            JsonNode ids = order.path("Knowledges");
            for (int i = 1; i < ids.size(); i++) {
                if (ids.get(i).asText().equals(id)
                        && record(me, ids.get(i - 1).asText()).path("StudySchedule").asDouble() < 100) {
                    return StandInServer.ok(0);
                }
            }
        }
        return StandInServer.ok(1);
    }

    /** true when the knowledge is free or the user has ordered it. */
    StandInServer.Reply isOrdered(StandInServer.Call c) {
        String id = idOf(c);
        JsonNode p = playInfo(id);
        JsonNode k = knowledge(id, null);
        boolean priced = p.path("NeedCoinorPoints").asDouble(k == null ? 0 : k.path("NeedCoinorPoints").asDouble()) > 0;
        boolean ordered = false;
        for (JsonNode o : s.list(AREA, "orders")) {
            if (user(c).equals(text(o, "UserID")) && id.equals(text(o, "KnowledgeID"))) ordered = true;
        }
        return StandInServer.ok(!priced || ordered);
    }

    // ---------------------------------------------------------------- credit

    StandInServer.Reply planScoreMode(StandInServer.Call c) {
        String id = idOf(c);
        String me = user(c);
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        JsonNode current = knowledge(currentStudy(me), null);
        d.put("KnowledgeTitle", current == null ? "" : text(current, "Title"));
        JsonNode plan = find(s.list(AREA, "planKnowledges"), "KnowledgeID", id);
        d.put("IsPlanKnowledge", plan != null);
        d.put("GetScoreMode", plan == null ? 0 : plan.path("GetScoreMode").asInt());
        d.put("IsExpried", plan == null ? 0 : plan.path("IsExpried").asInt());
        d.put("IsCommented", id != null && record(me, id).path("Commented").asBoolean());
        return StandInServer.ok(d);
    }

    StandInServer.Reply baseInfo(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        String me = user(c);
        ObjectNode current = currentStudies();
        if (!current.has(me)) current.put(me, id);
        ObjectNode r = record(me, id);
        int std = standardMinutes(id);
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        d.put("StudySchedule", r.path("StudySchedule").asDouble());
        d.put("StandardStudyHours", std);
        int studied = r.path("StudyTime").asInt() / 60;
        d.put("SurplusStudyHours", r.path("StudySchedule").asDouble() >= 100 ? 0 : Math.max(0, std - studied));
        d.put("ActualObtainedScore", r.path("ActualObtainedScore").asDouble());
        d.put("StandardStudyScore", standardScore(id));
        d.put("TrackPreventCheat", playInfo(id).path("TrackPreventCheat").asInt());
        d.put("IsStudy", id.equals(current.path(me).asText()) ? 1 : 0);
        return StandInServer.ok(d);
    }

    /** "I want to study": this knowledge becomes the user's current study record. */
    StandInServer.Reply changeStudyRecord(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        (currentStudies()).put(user(c), id);
        return StandInServer.ok(1);
    }

    int pages(String id) {
        return playInfo(id).path("Pages").asInt(1);
    }

    StandInServer.Reply documentInfo(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        d.put("PageSize", pages(id) + "页");
        d.put("StudyPageSize", record(user(c), id).path("StudyPageSize").asInt());
        return StandInServer.ok(d);
    }

    /** Document study: time and the highest page read; the schedule is the lower of the two shares. */
    StandInServer.Reply documentSchedule(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        ObjectNode r = record(user(c), id);
        int seconds = c.intParam("actualStudyHours", 0);
        int pageSize = Math.max(1, c.intParam("pageSize", pages(id)));
        int studySize = Math.min(pageSize, c.intParam("studySize", 0));
        r.put("StudyTime", Math.max(r.path("StudyTime").asInt(), seconds));
        r.put("StudyPageSize", Math.max(r.path("StudyPageSize").asInt(), studySize));
        double byTime = 100.0 * r.path("StudyTime").asInt() / Math.max(1, standardMinutes(id) * 60);
        double byPages = 100.0 * r.path("StudyPageSize").asInt() / pageSize;
        setSchedule(r, id, Math.min(byTime, byPages));
        return StandInServer.ok(r);
    }

    /** Video, article and course study time (seconds, the total so far); the schedule follows the time. */
    StandInServer.Reply studyTrack(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        ObjectNode r = record(user(c), id);
        int seconds = c.intParam("studyTime", 0);
        r.put("StudyTime", Math.max(r.path("StudyTime").asInt(), seconds));
        if (c.param("taskId") != null) r.put("TaskID", c.param("taskId"));
        setSchedule(r, id, 100.0 * r.path("StudyTime").asInt() / Math.max(1, standardMinutes(id) * 60));
        return StandInServer.ok(r);
    }

    /** "Learned": the item is recorded as complete. */
    StandInServer.Reply learned(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        ObjectNode r = record(user(c), id);
        setSchedule(r, id, 100);
        return replyMsg("学习进度更新成功", r);
    }

    static StandInServer.Reply replyMsg(String msg, Object data) {
        return StandInServer.Reply.json(StandInServer.envelope(1, msg, data, null));
    }

    /** Comment after finishing: in credit mode 1 the credit is given now. */
    StandInServer.Reply commentForCredit(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        String content = c.param("commentContent");
        if (content == null || content.trim().isEmpty()) return StandInServer.fail("评论内容不能为空");
        ObjectNode r = record(user(c), id);
        r.put("Commented", true);
        r.put("CommentScore", c.intParam("commentScore", 0));
        r.put("CommentContent", content);
        r.put("CommentUser", userName(c));
        if (r.path("StudySchedule").asDouble() >= 100 && config().path("GetCreditMode").asInt() == 1) {
            r.put("ActualObtainedScore", standardScore(id));
            return replyMsg("评论成功，获得" + standardScore(id) + "学分", r);
        }
        return replyMsg("评论成功", r);
    }

    StandInServer.Reply knowledgeForId(StandInServer.Call c) {
        JsonNode k = knowledge(c.param("knowledgeID"), c.param("viewUrl"));
        return k == null ? StandInServer.fail("知识不存在") : StandInServer.ok(k);
    }

    /** The XuanKe course page of a knowledge (fileType 18), served by the file host. */
    StandInServer.Reply xuanKe(StandInServer.Call c) {
        String id = idOf(c);
        JsonNode k = knowledge(id, null);
        if (k == null) return StandInServer.fail("知识不存在");
        ObjectNode d = StandInServer.MAPPER.createObjectNode();
        d.put("XueYesUrl", s.base() + "/files/xueye/" + id + ".html");
        return StandInServer.ok(d);
    }

    /** The scrolling watermark: the user's name and ID, or "" when the organisation shows none. */
    StandInServer.Reply watermark(StandInServer.Call c) {
        if (!data().path("watermark").asBoolean(true)) return StandInServer.ok("");
        return StandInServer.ok((userName(c) + " " + user(c)).trim());
    }

    /** "1" while a downloaded knowledge may still be studied offline, "0" after its expiry date. */
    StandInServer.Reply isOffline(StandInServer.Call c) {
        String id = idOf(c);
        if (id == null || knowledge(id, null) == null) return StandInServer.fail("知识不存在");
        String expiry = text(playInfo(id), "OfflineExpireDate");
        if (expiry == null) return StandInServer.ok("1");
        try {
            Date end;
            synchronized (DAY) {
                end = DAY.parse(expiry);
            }
            return StandInServer.ok(new Date().before(end) ? "1" : "0");
        } catch (Exception e) {
            return StandInServer.ok("1");
        }
    }

    /** The seeded meeting rooms of a status ("0" all), a page (StartIndex from 1) of SearchCount; file paths on this server. */
    StandInServer.Reply meetingRooms(StandInServer.Call c) {
        String status = c.param("status");
        ArrayNode rooms = StandInServer.MAPPER.createArrayNode();
        for (JsonNode m : s.list(AREA, "meetingrooms")) {
            if (status == null || status.equals("0") || status.equals(text(m, "Status"))) rooms.add(m.deepCopy());
        }
        int size = Math.max(1, c.intParam("SearchCount", 10));
        int from = Math.min(rooms.size(), (Math.max(1, c.intParam("StartIndex", 1)) - 1) * size);
        ArrayNode page = StandInServer.MAPPER.createArrayNode();
        for (int i = from; i < Math.min(rooms.size(), from + size); i++) {
            ObjectNode m = (ObjectNode) rooms.get(i);
            for (String f : new String[] {"BroadcastFilePath", "ImagePath"}) {
                if (String.valueOf(text(m, f)).startsWith("/")) m.put(f, s.base() + text(m, f));
            }
            page.add(m);
        }
        return StandInServer.okList(page, rooms.size());
    }

    // ---------------------------------------------------------------- file host

    /**
     * /files/doc/ID/NAME.pdf    a PDF of the knowledge's page count, encrypted as the app decrypts it
     * /files/video/ID/NAME.mp4  a video as long as the item's study time, encrypted the same way with the video key prefix
     * /files/image/NAME.png     a small image
     * /files/scorm/ID/index.html, /files/xueye/ID.html, /files/article/ID.html  course pages
     * /files/media/ID.pdf|mp4|htm and /files/img/NAME.png  the course seeds' files, served as above
     * Answers Range (bytes=N-) with 206 and the rest; an unknown file is 404.
     */
    StandInServer.Reply file(StandInServer.Call c) throws Exception {
        String[] p = c.path.substring("/files/".length()).split("/");
        byte[] body;
        String type;
        if (p[0].equals("media") && p.length == 2 && p[1].contains(".")) {
            // the course seeds' files: media/ID.pdf, ID.mp4, ID.htm
            String id = p[1].substring(0, p[1].lastIndexOf('.'));
            String ext = p[1].substring(p[1].lastIndexOf('.') + 1);
            if (knowledge(id, null) == null) return notFound(c);
            p = ext.equals("pdf") ? new String[] {"doc", id, p[1]} : ext.equals("mp4") ? new String[] {"video", id, p[1]}
                    : ext.startsWith("htm") ? new String[] {"article", id} : p;
        } else if (p[0].equals("img") && p.length == 2) {
            p = new String[] {"image", p[1]};
        }
        if (p[0].equals("doc") && p.length == 3) {
            body = encrypt(pdf(pages(p[1])), "zjdh" + p[1].substring(0, Math.min(12, p[1].length())));
            type = "application/pdf";
        } else if (p[0].equals("video") && p.length == 3) {
            body = encrypt(video(standardMinutes(p[1]) * 60), "xxxx" + p[1].substring(0, Math.min(12, p[1].length())));
            type = "video/mp4";
        } else if (p[0].equals("image") && p.length == 2) {
            body = png();
            type = "image/png";
        } else if ((p[0].equals("scorm") && p.length == 3) || (p[0].matches("xueye|article") && p.length == 2)) {
            String id = p[1].replace(".html", "");
            JsonNode k = knowledge(id, null);
            if (k == null) return notFound(c);
            String content = text(k, "Content");
            body = ("<html><head><meta charset=\"utf-8\"><title>" + text(k, "Title") + "</title></head><body><h1>"
                    + text(k, "Title") + "</h1>" + (content == null ? "" : content) + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            return notFound(c);
        }
        return range(c, body, type);
    }

    static StandInServer.Reply notFound(StandInServer.Call c) {
        return StandInServer.Reply.bytes(404, "text/plain", ("no file " + c.path).getBytes(StandardCharsets.UTF_8));
    }

    static StandInServer.Reply range(StandInServer.Call c, byte[] body, String type) {
        String range = c.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            int start = from.isEmpty() ? 0 : Integer.parseInt(from.trim());
            if (start >= body.length) {
                StandInServer.Reply r = StandInServer.Reply.bytes(416, type, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + body.length);
                return r;
            }
            byte[] rest = new byte[body.length - start];
            System.arraycopy(body, start, rest, 0, rest.length);
            StandInServer.Reply r = StandInServer.Reply.bytes(206, type, rest);
            r.headers.put("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
        StandInServer.Reply r = StandInServer.Reply.bytes(200, type, body);
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    /** AES (ECB, PKCS5) with the key the app uses: the password's UTF-8 bytes, zero-padded to 16. */
    static byte[] encrypt(byte[] plain, String password) throws Exception {
        byte[] key = new byte[16];
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(pw, 0, key, 0, Math.min(16, pw.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(plain);
    }

    /** A small valid PDF with the given number of pages (each showing its number). */
    static byte[] pdf(int pages) {
        pages = Math.max(1, pages);
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int objects = 3 + 2 * pages;
        int[] offsets = new int[objects + 1];
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        String[] bodies = new String[objects + 1];
        bodies[1] = "<< /Type /Catalog /Pages 2 0 R >>";
        bodies[2] = "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>";
        bodies[3] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        for (int i = 0; i < pages; i++) {
            int page = 4 + 2 * i;
            String stream = "BT /F1 36 Tf 72 720 Td (Page " + (i + 1) + ") Tj ET";
            bodies[page] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (page + 1) + " 0 R >>";
            bodies[page + 1] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        }
        for (int i = 1; i <= objects; i++) {
            offsets[i] = out.length();
            out.append(i).append(" 0 obj\n").append(bodies[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= objects; i++) out.append(String.format("%010d 00000 n \n", offsets[i]));
        out.append("trailer\n<< /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * An MP4 file of the given length, made on the fly: the ftyp box and an mdat box of filler at the
     * 16 bytes a millisecond from which the player stand-in takes its duration.
     */
    static byte[] video(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        int filler = seconds * 16000;
        int size = 8 + filler;
        out.write(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'm', 'd', 'a', 't'}, 0, 8);
        out.write(new byte[filler], 0, filler);
        return out.toByteArray();
    }

    /** A small solid PNG (32x32, blue). */
    static byte[] png() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x1E88E5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
