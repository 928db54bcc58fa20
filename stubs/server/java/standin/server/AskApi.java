package standin.server;

import static standin.server.CoreApi.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Stand-in for the backend's ask-bar calls (not the real service): questions and their answers,
 * catalogs, invitees (the users of stubs/server/seed/core.json), points, pictures, asking,
 * answering, supplements, best answer and unsatisfied, answered from stubs/server/seed/ask.json.
 * Writes change the data in memory, so what is asked or answered shows up in later lists.
 *
 * Rules kept for the app: lists page by a 1-based page number (StartIndex) of SearchCount rows;
 * dates are "yyyy/MM/dd HH:mm:ss"; pictures are stored as "Media/ask/NAME.jpg", uploads answer
 * {"Url": full address}, and lists show the thumbnail "Media/ask/NAMET.jpg" (the app drops the
 * "T" to get the picture itself). A question's status is Opened, Resolved or NoSatisfiedAnswer;
 * its reward points are taken from the asker when asked, given to the best answer's author, and
 * returned when every answer is rejected.
 */
public class AskApi {

    static final String AREA = "ask";
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    static final String NO_DATA = "暂无数据";

    public static void register(StandInServer s) {
        AskApi api = new AskApi(s);
        s.method("GetUserQuestionNew", api::newest);
        s.method("SearchQuestions", api::mine);
        s.method("GetQuestionSearch", api::search);
        s.method("GetUserQuestionNewtype", api::byCatalog);
        s.method("GetNeedMeAskQuestionsView", api::waiting);
        s.method("GetKnowledgeCatalog", api::catalogs);
        s.method("GetQuestionCountByCatalog", api::counts);
        s.method("GetPerson", api::people);
        s.method("GetPoints", api::points);
        s.method("SetMyQuestion", api::ask);
        s.method("SetMyAnswer", api::answer);
        s.method("GetQuestionByReplyId", api::replies);
        s.method("GetQuestionById", api::detail);
        s.method("SatisOrNosatis", api::judge);
        s.method("SetQuestionSupply", api::supply);
        s.method("MoblieUpload.ashx", api::upload);
        s.path("/Media/ask/", api::picture);
    }

    private final StandInServer s;
    /** Uploaded pictures by file name. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    AskApi(StandInServer s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- helpers

    static ObjectNode obj() {
        return StandInServer.MAPPER.createObjectNode();
    }

    static String now() {
        synchronized (DATE) {
            return DATE.format(new Date());
        }
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n == null ? null : n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }

    /** The user of the core seed with this id (an empty object when unknown). */
    JsonNode person(String id) {
        for (JsonNode u : s.list("core", "users")) {
            if (id.equals(text(u, "ID")) || id.equals(text(u, "UserID"))) return u;
        }
        return obj();
    }

    static String userId(JsonNode u) {
        String id = text(u, "ID");
        return id.isEmpty() ? text(u, "UserID") : id;
    }

    static String photo(JsonNode u) {
        for (String k : new String[] {"HeadPictureURL", "HeadPictureUrl", "PhotoUrl"}) {
            if (!text(u, k).isEmpty()) return text(u, k);
        }
        return "";
    }

    static String base(StandInServer.Call c) {
        return "http://" + c.header("Host") + "/";
    }

    /** "Media/ask/a.jpg" to the full address of its thumbnail ".../Media/ask/aT.jpg". */
    static String thumb(StandInServer.Call c, String path) {
        int dot = path.lastIndexOf('.');
        return base(c) + (dot < 0 ? path + "T" : path.substring(0, dot) + "T" + path.substring(dot));
    }

    /** A picture key the app sent back ("Media/..."), stored without a thumbnail mark. */
    static String stored(String path) {
        int dot = path.lastIndexOf('.');
        if (dot > 0 && path.charAt(dot - 1) == 'T') return path.substring(0, dot - 1) + path.substring(dot);
        return path;
    }

    ArrayNode questions() {
        return s.list(AREA, "questions");
    }

    ArrayNode replyList() {
        return s.list(AREA, "replies");
    }

    ObjectNode question(String id) {
        for (JsonNode q : questions()) {
            if (text(q, "ID").equals(id)) return (ObjectNode) q;
        }
        return null;
    }

    List<JsonNode> repliesOf(String questionId) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode r : replyList()) {
            if (text(r, "QuestionID").equals(questionId)) out.add(r);
        }
        return out;
    }

    List<String> pictures(StandInServer.Call c) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String p = c.param("hidImageURLask" + i);
            if (p != null && p.startsWith("Media/")) out.add(stored(p));
        }
        return out;
    }

    ArrayNode thumbs(StandInServer.Call c, JsonNode record) {
        ArrayNode a = StandInServer.MAPPER.createArrayNode();
        for (JsonNode p : record.path("Attachments")) a.add(thumb(c, p.asText()));
        return a;
    }

    static boolean rewarded(JsonNode q) {
        return "Opened".equals(text(q, "Status")) && q.path("Score").asInt() > 0;
    }

    // ---------------------------------------------------------------- points

    /** Points of a user, kept under "points": first the user's UserPoint in core.json (100 without one). */
    synchronized int balance(String user) {
        ObjectNode pts = s.data(AREA).has("points") ? (ObjectNode) s.data(AREA).get("points") : s.data(AREA).putObject("points");
        if (!pts.has(user)) pts.put(user, person(user).path("UserPoint").asInt(100));
        return pts.get(user).asInt();
    }

    synchronized void addPoints(String user, int delta) {
        int now = balance(user) + delta;
        ((ObjectNode) s.data(AREA).get("points")).put(user, now);
        JsonNode u = person(user);
        if (u.has("UserPoint")) ((ObjectNode) u).put("UserPoint", now);
    }

    // ---------------------------------------------------------------- rows

    int replyCount(JsonNode q) {
        return repliesOf(text(q, "ID")).size();
    }

    ObjectNode newestRow(StandInServer.Call c, JsonNode q) {
        JsonNode u = person(text(q, "CreateUserID"));
        ObjectNode o = obj();
        o.put("ID", text(q, "ID"));
        o.put("CreateUserID", text(q, "CreateUserID"));
        o.put("CreateUserName", text(u, "CnName"));
        o.put("Title", text(q, "Title"));
        o.put("CreateDateCn", text(q, "CreateDate"));
        o.put("AskUserPhotourl", photo(u));
        o.put("QuestionContents", text(q, "Title"));
        o.put("AttachedFileCount", q.path("Attachments").size());
        o.set("AttachmentsView", thumbs(c, q));
        o.put("ReadCount", q.path("ReadCount").asInt());
        o.put("ReplyCount", replyCount(q));
        return o;
    }

    ObjectNode row(JsonNode q) {
        JsonNode u = person(text(q, "CreateUserID"));
        ObjectNode o = obj();
        o.put("ID", text(q, "ID"));
        o.put("CreateUserName", text(u, "CnName"));
        o.put("Title", text(q, "Title"));
        o.put("AskUserPhotourl", photo(u));
        o.put("CreateDate", text(q, "CreateDate"));
        o.put("Status", text(q, "Status"));
        o.put("Score", q.path("Score").asInt());
        o.put("ReplyCount", replyCount(q));
        return o;
    }

    ObjectNode replyRow(StandInServer.Call c, JsonNode r) {
        JsonNode u = person(text(r, "UserID"));
        ObjectNode o = obj();
        o.put("ID", text(r, "ID"));
        o.put("UserID", text(r, "UserID"));
        o.put("CnName", text(u, "CnName"));
        o.put("HeadPictureUrl", photo(u));
        o.put("ReplyContent", text(r, "ReplyContent"));
        o.put("CreateDate", text(r, "CreateDate"));
        o.put("IsBest", r.path("IsBest").asBoolean());
        o.set("AttachmentsView", thumbs(c, r));
        return o;
    }

    /** Newest first, one page by StartIndex (1-based page) and SearchCount. */
    StandInServer.Reply page(StandInServer.Call c, List<JsonNode> found, java.util.function.Function<JsonNode, ObjectNode> view) {
        int size = Math.max(1, c.intParam("SearchCount", 10));
        int pageNo = Math.max(1, c.intParam("StartIndex", 1));
        ArrayNode out = StandInServer.MAPPER.createArrayNode();
        for (int i = (pageNo - 1) * size; i < found.size() && i < pageNo * size; i++) out.add(view.apply(found.get(i)));
        return StandInServer.okList(out, found.size());
    }

    List<JsonNode> select(Predicate<JsonNode> p) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode q : questions()) if (p.test(q)) out.add(q);
        out.sort(Comparator.comparing((JsonNode q) -> text(q, "CreateDate")).reversed());
        return out;
    }

    // ---------------------------------------------------------------- lists

    /** Newest ("ZXWT") or popular (any other type: most read, then most answered). */
    synchronized StandInServer.Reply newest(StandInServer.Call c) {
        List<JsonNode> found = select(q -> true);
        if (!"ZXWT".equals(c.param("type"))) {
            found.sort(Comparator.comparingInt((JsonNode q) -> q.path("ReadCount").asInt())
                    .thenComparingInt(this::replyCount).reversed());
        }
        return page(c, found, q -> newestRow(c, q));
    }

    /** type 0: the caller's questions; 1: the questions the caller answered. */
    synchronized StandInServer.Reply mine(StandInServer.Call c) {
        String me = user(c);
        if (c.intParam("type", 0) == 1) {
            Set<String> answered = new HashSet<>();
            for (JsonNode r : replyList()) if (me.equals(text(r, "UserID"))) answered.add(text(r, "QuestionID"));
            return page(c, select(q -> answered.contains(text(q, "ID"))), this::row);
        }
        return page(c, select(q -> me.equals(text(q, "CreateUserID"))), this::row);
    }

    /** Every question whose text or supplements hold the words. */
    synchronized StandInServer.Reply search(StandInServer.Call c) {
        String key = c.param("content") == null ? "" : c.param("content").trim().toLowerCase();
        List<JsonNode> found = select(q -> {
            StringBuilder all = new StringBuilder(text(q, "Title"));
            for (JsonNode sp : q.path("Supplys")) all.append(' ').append(sp.asText());
            return all.toString().toLowerCase().contains(key);
        });
        ArrayNode out = StandInServer.MAPPER.createArrayNode();
        for (JsonNode q : found) out.add(row(q));
        return StandInServer.okList(out, found.size());
    }

    /** The catalog and all catalogs below it. */
    Set<String> catalogTree(String id) {
        Set<String> ids = new HashSet<>();
        ids.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonNode cat : s.list(AREA, "catalogs")) {
                if (ids.contains(text(cat, "ParentID")) && ids.add(text(cat, "ID"))) grew = true;
            }
        }
        return ids;
    }

    static boolean hasStatus(JsonNode q, String type) {
        return "XS".equals(type) ? rewarded(q) : type.equals(text(q, "Status"));
    }

    /** Questions of a catalog (with its sub-catalogs) by status: Resolved, Opened or XS (rewarded, open). */
    synchronized StandInServer.Reply byCatalog(StandInServer.Call c) {
        Set<String> tree = catalogTree(c.param("CataLogId") == null ? "" : c.param("CataLogId"));
        String type = c.param("type") == null ? "" : c.param("type");
        return page(c, select(q -> tree.contains(text(q, "CatalogID")) && hasStatus(q, type)), this::row);
    }

    synchronized StandInServer.Reply counts(StandInServer.Call c) {
        Set<String> tree = catalogTree(c.param("CataLogId") == null ? "" : c.param("CataLogId"));
        ArrayNode out = StandInServer.MAPPER.createArrayNode();
        for (String type : new String[] {"Resolved", "Opened", "XS"}) {
            ObjectNode o = out.addObject();
            o.put("Status", type);
            o.put("Count", select(q -> tree.contains(text(q, "CatalogID")) && hasStatus(q, type)).size());
        }
        return StandInServer.ok(out);
    }

    /** Open questions the caller was invited to and has not answered yet. */
    synchronized StandInServer.Reply waiting(StandInServer.Call c) {
        String me = user(c);
        return page(c, select(q -> {
            if (!"Opened".equals(text(q, "Status"))) return false;
            boolean invited = false;
            for (JsonNode id : q.path("InvitedUserIDs")) invited |= me.equals(id.asText());
            if (!invited) return false;
            for (JsonNode r : repliesOf(text(q, "ID"))) if (me.equals(text(r, "UserID"))) return false;
            return true;
        }), this::row);
    }

    /** Children of parentid ("" for the top); a catalog without children answers Result 0. */
    synchronized StandInServer.Reply catalogs(StandInServer.Call c) {
        String parent = c.param("parentid") == null ? "" : c.param("parentid");
        ArrayNode out = StandInServer.MAPPER.createArrayNode();
        for (JsonNode cat : s.list(AREA, "catalogs")) {
            if (!parent.equals(text(cat, "ParentID"))) continue;
            int children = 0;
            for (JsonNode sub : s.list(AREA, "catalogs")) if (text(cat, "ID").equals(text(sub, "ParentID"))) children++;
            ObjectNode o = out.addObject();
            o.put("ID", text(cat, "ID"));
            o.put("Name", text(cat, "Name"));
            o.put("ChildCount", children);
        }
        return out.size() == 0 ? StandInServer.fail(NO_DATA) : StandInServer.okList(out, out.size());
    }

    /** Users who can be invited (not the caller), filtered by name, account or department. */
    synchronized StandInServer.Reply people(StandInServer.Call c) {
        String me = user(c);
        String key = c.param("searchCondition") == null ? "" : c.param("searchCondition").trim().toLowerCase();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode u : s.list("core", "users")) {
            if (me.equals(userId(u))) continue;
            String all = (text(u, "CnName") + " " + text(u, "UserName") + " " + text(u, "DepartmentName") + " " + text(u, "PositionName")).toLowerCase();
            if (all.contains(key)) found.add(u);
        }
        return page(c, found, u -> {
            ObjectNode o = obj();
            o.put("ID", userId(u));
            o.put("CnName", text(u, "CnName"));
            o.put("DepartmentName", text(u, "DepartmentName").isEmpty() ? text(u, "PositionName") : text(u, "DepartmentName"));
            return o;
        });
    }

    StandInServer.Reply points(StandInServer.Call c) {
        return StandInServer.ok(balance(user(c)));
    }

    // ---------------------------------------------------------------- writes

    /** type "1" asks a new question; "0" asks a rejected one (FormId) again. Reward points are taken now. */
    synchronized StandInServer.Reply ask(StandInServer.Call c) {
        String me = user(c);
        String title = c.param("txtQuestionTitle") == null ? "" : c.param("txtQuestionTitle").trim();
        int score = c.intParam("txtScore", 0);
        String catalogId = c.param("CatalogID") == null ? "" : c.param("CatalogID");
        if (me.isEmpty()) return StandInServer.fail("未登录");
        if (title.isEmpty() || title.length() > 100) return StandInServer.fail("问题内容为空或超过100字");
        if (score < 0 || score > balance(me)) return StandInServer.fail("积分不足");
        boolean known = false;
        for (JsonNode cat : s.list(AREA, "catalogs")) known |= text(cat, "ID").equals(catalogId);
        if (!known) return StandInServer.fail("请选择问题分类");
        ObjectNode q;
        if ("0".equals(c.param("type"))) {
            q = question(c.param("FormId") == null ? "" : c.param("FormId"));
            if (q == null || !me.equals(text(q, "CreateUserID")) || !"NoSatisfiedAnswer".equals(text(q, "Status"))) {
                return StandInServer.fail("该问题不能转问");
            }
        } else {
            q = questions().addObject();
            q.put("ID", "q" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            q.put("CreateUserID", me);
            q.put("CreateDate", now());
            q.put("ReadCount", 0);
            q.putArray("Supplys");
        }
        q.put("Title", title);
        q.put("Status", "Opened");
        q.put("Score", score);
        q.put("CatalogID", catalogId);
        ArrayNode invited = q.putArray("InvitedUserIDs");
        String ids = c.param("InvitedUserIDs") == null ? "" : c.param("InvitedUserIDs");
        for (String id : ids.split(";")) {
            id = id.startsWith("person|") ? id.substring("person|".length()) : id;
            if (!id.isEmpty() && !id.equals(me)) invited.add(id);
        }
        ArrayNode pics = q.putArray("Attachments");
        for (String p : pictures(c)) pics.add(p);
        addPoints(me, -score);
        return StandInServer.ok(text(q, "ID"));
    }

    /** An answer (with up to five pictures) to an open question; Data is the new answer. */
    synchronized StandInServer.Reply answer(StandInServer.Call c) {
        String me = user(c);
        ObjectNode q = question(c.param("FormId") == null ? "" : c.param("FormId"));
        String content = c.param("txtAnswerContent") == null ? "" : c.param("txtAnswerContent").trim();
        if (me.isEmpty()) return StandInServer.fail("未登录");
        if (q == null || !"Opened".equals(text(q, "Status"))) return StandInServer.fail("问题已关闭");
        if (content.isEmpty()) return StandInServer.fail("回答内容不能为空");
        ObjectNode r = replyList().addObject();
        r.put("ID", "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        r.put("QuestionID", text(q, "ID"));
        r.put("UserID", me);
        r.put("ReplyContent", content);
        r.put("CreateDate", now());
        r.put("IsBest", false);
        ArrayNode pics = r.putArray("Attachments");
        for (String p : pictures(c)) pics.add(p);
        return StandInServer.ok(replyRow(c, r));
    }

    /** Answers of a question: the best first, then the newest. */
    synchronized StandInServer.Reply replies(StandInServer.Call c) {
        List<JsonNode> found = repliesOf(c.param("QuestionID") == null ? "" : c.param("QuestionID"));
        java.util.Collections.reverse(found); // dates are to the second: of two in one second, the later first
        found.sort(Comparator.comparing((JsonNode r) -> r.path("IsBest").asBoolean())
                .thenComparing((JsonNode r) -> text(r, "CreateDate")).reversed());
        return page(c, found, r -> replyRow(c, r));
    }

    /** One question; each read counts towards its popularity. */
    synchronized StandInServer.Reply detail(StandInServer.Call c) {
        ObjectNode q = question(c.param("QuestionID") == null ? "" : c.param("QuestionID"));
        if (q == null) return StandInServer.fail(NO_DATA);
        q.put("ReadCount", q.path("ReadCount").asInt() + 1);
        JsonNode u = person(text(q, "CreateUserID"));
        ObjectNode o = obj();
        o.put("ID", text(q, "ID"));
        o.put("Title", text(q, "Title"));
        o.put("CreateUserID", text(q, "CreateUserID"));
        o.put("CreateUserName", text(u, "CnName"));
        o.put("AskUserPhotourl", photo(u));
        o.put("CreateDate", text(q, "CreateDate"));
        o.put("Status", text(q, "Status"));
        o.put("Score", q.path("Score").asInt());
        o.put("CatalogID", text(q, "CatalogID"));
        String catalogName = "";
        for (JsonNode cat : s.list(AREA, "catalogs")) if (text(cat, "ID").equals(text(q, "CatalogID"))) catalogName = text(cat, "Name");
        o.put("CatalogName", catalogName);
        o.put("ReadCount", q.path("ReadCount").asInt());
        o.put("ReplyCount", replyCount(q));
        o.set("Supplys", q.path("Supplys").deepCopy());
        o.set("AttachmentsView", thumbs(c, q));
        o.set("InvitedUserIDs", q.path("InvitedUserIDs").deepCopy());
        ArrayNode names = o.putArray("InvitedUserNames");
        for (JsonNode id : q.path("InvitedUserIDs")) names.add(text(person(id.asText()), "CnName"));
        return StandInServer.ok(o);
    }

    /**
     * The asker closes an open question: with AskQuestionID (an answer's id) that answer is the
     * best and its author gets the reward plus rewordPoint more from the asker; without it every
     * answer is rejected and the reward goes back to the asker. Data is the new status.
     */
    synchronized StandInServer.Reply judge(StandInServer.Call c) {
        String me = user(c);
        ObjectNode q = question(c.param("QuestionId") == null ? "" : c.param("QuestionId"));
        if (q == null || !me.equals(text(q, "CreateUserID"))) return StandInServer.fail("只有提问者可以评价");
        if (!"Opened".equals(text(q, "Status"))) return StandInServer.fail("问题已关闭");
        String replyId = c.param("AskQuestionID");
        q.put("Remark", c.param("remark") == null ? "" : c.param("remark"));
        int score = q.path("Score").asInt();
        if (replyId != null && !replyId.isEmpty()) {
            int extra = c.intParam("rewordPoint", 0);
            ObjectNode best = null;
            for (JsonNode r : repliesOf(text(q, "ID"))) if (text(r, "ID").equals(replyId)) best = (ObjectNode) r;
            if (best == null) return StandInServer.fail("回答不存在");
            if (extra < 0 || extra > balance(me)) return StandInServer.fail("积分不足");
            best.put("IsBest", true);
            addPoints(me, -extra);
            addPoints(text(best, "UserID"), score + extra);
            q.put("Status", "Resolved");
        } else {
            addPoints(me, score);
            q.put("Status", "NoSatisfiedAnswer");
        }
        return StandInServer.ok(text(q, "Status"));
    }

    /** The asker adds text to an open question. */
    synchronized StandInServer.Reply supply(StandInServer.Call c) {
        String me = user(c);
        ObjectNode q = question(c.param("questionId") == null ? "" : c.param("questionId"));
        String text = c.param("txtQuestionOther") == null ? "" : c.param("txtQuestionOther").trim();
        if (q == null || !me.equals(text(q, "CreateUserID"))) return StandInServer.fail("只有提问者可以补充");
        if (text.isEmpty()) return StandInServer.fail("补充内容不能为空");
        ArrayNode supplys = q.has("Supplys") ? (ArrayNode) q.get("Supplys") : q.putArray("Supplys");
        supplys.add(text);
        return StandInServer.ok(supplys);
    }

    // ---------------------------------------------------------------- pictures

    /** A picture upload (multipart "file", or the raw body); answers {"Url": its full address}. */
    StandInServer.Reply upload(StandInServer.Call c) {
        byte[] data = filePart(c.body, c.header("Content-Type"));
        if (data.length == 0) return StandInServer.Reply.bytes(400, "text/plain", "empty file".getBytes(StandardCharsets.UTF_8));
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        uploads.put(name, data);
        ObjectNode o = obj();
        o.put("Url", base(c) + "Media/ask/" + name);
        return StandInServer.Reply.json(o);
    }

    /** GET Media/ask/NAME (or its thumbnail NAMET): an upload, else a seed picture. */
    StandInServer.Reply picture(StandInServer.Call c) throws Exception {
        String name = stored(c.path.substring(c.path.lastIndexOf('/') + 1));
        byte[] data = uploads.get(name);
        if (data == null) {
            File f = new File(System.getProperty("standin.seed", "stubs/server/seed"), "ask-media/" + name);
            if (f.isFile()) data = Files.readAllBytes(f.toPath());
        }
        if (data == null) return StandInServer.Reply.bytes(404, "text/plain", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
        return StandInServer.Reply.bytes(200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    /** The first part's content of a multipart body (the whole body when it is not multipart). */
    static byte[] filePart(byte[] body, String type) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return body;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        if (start < 0) return new byte[0];
        int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (head < 0) return new byte[0];
        int from = head + 4;
        int end = indexOf(body, concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), boundary), from);
        if (end < 0) return new byte[0];
        byte[] out = new byte[end - from];
        System.arraycopy(body, from, out, 0, out.length);
        return out;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
