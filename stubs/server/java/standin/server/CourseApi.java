/*
 * Answers the course-related calls that register binds by name on the given StandInServer, and
 * reads and changes the "course" area lists that the server holds in memory. Each handler reads
 * call parameters, filters and sorts Jackson nodes from those lists, and returns deep copies or
 * newly built rows through okList, ok, fail or noData. Counts and averages come from the comment
 * list, and the caller's progress comes from the history list. A seed record without a UserID
 * counts as the caller's. Handlers that publish, reply, favourite, unfavourite or toggle attention
 * add to or remove from those shared arrays, so later reads see the change. The shared
 * SimpleDateFormat is used only inside synchronized blocks.
 */
package standin.server;

import static standin.server.CoreApi.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the backend's course calls (not the real service): course and document lists,
 * catalogs, knowledge detail, comments and replies, favourites, exams, study plans, study history,
 * positions, questionnaires, votes, classes, credits, shares and the weekly ranking, answered from
 * stubs/server/seed/course.json. Writes (comments, replies, favourites, catalog attention) change
 * the data in memory, so later reads return them.
 */
public class CourseApi {

    static final String AREA = "course";
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public static void register(StandInServer s) {
        CourseApi api = new CourseApi(s);
        // course lists and catalogs
        s.method("GetEssenceKnowledgesNew", api::essence);
        s.method("GetEssenceKnowledges", api::essence);
        s.method("GetAllKnowledgeCatalogsNew", c -> api.catalogs(c, "course"));
        s.method("GetAllKnowledgeCatalogs", c -> api.catalogs(c, "doc"));
        s.method("GetKnowledgesByCatalogNew", api::byCatalog);
        s.method("AttentionKnowledgeCatalog", c -> api.attention(c, true));
        s.method("CancelAttentionKnowledgeCatalog", c -> api.attention(c, false));
        s.method("GetNewKnowledges", api::newDocuments);
        s.method("GetKnowledgesByName", api::byName);
        // knowledge detail and comments
        s.method("GetKnowledgeInfo", api::knowledgeInfo);
        s.method("GetPackageKnowledges", api::packageLessons);
        s.method("GetRecordingReferenceDatas", api::references);
        s.method("GetComments", api::comments);
        s.method("GetCommentInfo", api::commentInfo);
        s.method("PublishComment", api::publishComment);
        s.method("ReplyComment", api::replyComment);
        // favourites
        s.method("AddToMyFavorite", api::addFavorite);
        s.method("GetMyFavorites", api::favorites);
        s.method("DeleteMyFavorite", api::deleteFavorite);
        // exams, plans, history, positions
        s.method("GetUserExam", api::exams);
        s.method("GetUserStudyPlan", api::plans);
        s.method("GetUserStudyPlanInfo", api::planInfo);
        s.method("GetStyUserPlanShortViewByID", api::planContent);
        s.method("GetMyStudyHistory", api::history);
        s.method("GetMyPositions", api::positions);
        s.method("GetPositionKnowledges", api::positionKnowledges);
        s.method("GetPositionStudyInfo", api::positionInfo);
        // questionnaires, votes, classes, credits, shares, ranking
        s.method("GetQuestionnaire", api::questionnaires);
        s.method("GetCanVote", c -> api.votes(c, false));
        s.method("GetMyParticipatedVote", c -> api.votes(c, true));
        s.method("GetMyClass", api::classes);
        s.method("GetMyLearningHistorys", api::credits);
        s.method("GetMyShares", c -> api.shares(c, true));
        s.method("GetColleagueShares", c -> api.shares(c, false));
        s.method("GetUserWeekStatistic", api::weekRanking);
    }

    private final StandInServer s;

    CourseApi(StandInServer s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- helpers

    static ObjectNode obj() {
        return StandInServer.MAPPER.createObjectNode();
    }

    static ArrayNode arr() {
        return StandInServer.MAPPER.createArrayNode();
    }

    static String now() {
        synchronized (DATE) {
            return DATE.format(new Date());
        }
    }

    static long time(String date) {
        if (date == null || date.isEmpty()) return 0;
        try {
            synchronized (DATE) {
                return DATE.parse(date).getTime();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n == null ? null : n.get(key);
        return v == null || v.isNull() ? null : v.asText();
    }

    /** A field of a JSON object found by any of the names, ignoring case. */
    static JsonNode field(JsonNode n, String... names) {
        if (n == null || !n.isObject()) return null;
        for (Iterator<Map.Entry<String, JsonNode>> it = n.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            for (String name : names) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isNull()) return e.getValue();
            }
        }
        return null;
    }

    static int intField(JsonNode n, int def, String... names) {
        JsonNode v = field(n, names);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.asText());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The caller's name from the "context" string. */
    static String userName(StandInServer.Call c) {
        String n = text(c.jsonParam("context"), "CnName");
        return n == null ? "" : n;
    }

    ArrayNode list(String key) {
        return s.list(AREA, key);
    }

    static List<JsonNode> filter(ArrayNode a, Predicate<JsonNode> p) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : a) if (p.test(n)) out.add(n);
        return out;
    }

    static JsonNode find(ArrayNode a, String key, String value) {
        if (value == null) return null;
        for (JsonNode n : a) if (value.equals(text(n, key))) return n;
        return null;
    }

    /** One page, 1-based page number. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 10;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Rows from a 1-based row index. */
    static <T> List<T> rows(List<T> all, int start, int size) {
        if (size <= 0) size = 10;
        int from = Math.max(0, start - 1);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The page asked by a common.SearchCondition: StartIndex counts the rows up to the page's end. */
    static <T> List<T> upTo(List<T> all, JsonNode cond) {
        int size = intField(cond, 10, "SearchCount");
        int end = intField(cond, 0, "StartIndex");
        return page(all, Math.max(1, end / size), size);
    }

    static StandInServer.Reply list(List<? extends JsonNode> data, int total) {
        return StandInServer.okList(data, total);
    }

    static StandInServer.Reply noData() {
        return StandInServer.fail("暂无数据！");
    }

    // ---------------------------------------------------------------- knowledge items

    JsonNode knowledge(String idOrSource) {
        JsonNode k = find(list("knowledges"), "ID", idOrSource);
        return k != null ? k : find(list("knowledges"), "SourceID", idOrSource);
    }

    static boolean isDocument(JsonNode k) {
        int ft = k.path("FileType").asInt();
        return ft >= 2 && ft <= 6;
    }

    List<JsonNode> commentsOf(JsonNode k) {
        String id = text(k, "ID");
        return filter(list("comments"), c -> id.equals(text(c, "MasterID")));
    }

    /** Seed records without a UserID belong to whoever signs in; records written by calls carry one. */
    static boolean owns(JsonNode record, String user) {
        String owner = text(record, "UserID");
        return owner == null || owner.equals(user);
    }

    JsonNode historyOf(String user, String knowledgeId) {
        for (JsonNode h : list("history")) {
            if (knowledgeId != null && knowledgeId.equals(text(h, "KnowledgeID")) && owns(h, user)) return h;
        }
        return null;
    }

    boolean isFavourite(String user, String knowledgeId) {
        for (JsonNode f : list("favorites")) {
            if (knowledgeId.equals(text(f, "KnowledgeID")) && owns(f, user)) return true;
        }
        return false;
    }

    /** A knowledge row with the counts and averages worked out from comments. */
    ObjectNode item(JsonNode k) {
        ObjectNode o = ((ObjectNode) k).deepCopy();
        o.remove("Lessons");
        o.remove("References");
        List<JsonNode> cs = commentsOf(k);
        double score = 0, d1 = 0, d2 = 0, d3 = 0;
        for (JsonNode c : cs) {
            score += c.path("CommentScore").asDouble() / 3;
            d1 += c.path("FirstDimension").asDouble();
            d2 += c.path("SecondDimension").asDouble();
            d3 += c.path("ThirdDimension").asDouble();
        }
        int n = cs.size();
        o.put("CommentCount", n);
        o.put("AverageCommentScore", n == 0 ? 0 : (int) Math.round(score / n));
        o.put("TotalCommentScore", (int) Math.round(score));
        o.put("AverageFirstDimension", n == 0 ? 0 : d1 / n);
        o.put("AverageSecondDimension", n == 0 ? 0 : d2 / n);
        o.put("AverageThirdDimension", n == 0 ? 0 : d3 / n);
        return o;
    }

    List<JsonNode> items(List<JsonNode> ks) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode k : ks) out.add(item(k));
        return out;
    }

    // ---------------------------------------------------------------- course lists and catalogs

    /** GetEssenceKnowledges(New): courses, newest (1), most studied (2) or best rated (3) first. */
    StandInServer.Reply essence(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        int type = c.intParam("type", 1);
        List<JsonNode> all = items(filter(list("knowledges"), k -> !isDocument(k)));
        Comparator<JsonNode> order = Comparator.comparingLong((JsonNode k) -> time(text(k, "CreateDate"))).reversed();
        if (type == 2) order = Comparator.comparingInt((JsonNode k) -> k.path("StudyPersonCount").asInt()).reversed();
        if (type == 3) order = Comparator.comparingInt((JsonNode k) -> k.path("AverageCommentScore").asInt()).reversed()
                .thenComparing(Comparator.comparingInt((JsonNode k) -> k.path("CommentCount").asInt()).reversed());
        all.sort(order);
        int size = intField(cond, 10, "SearchCount");
        return list(page(all, intField(cond, 1, "StartIndex", "PageIndex"), size), all.size());
    }

    /** The catalogs of the course tree or of the document library. */
    StandInServer.Reply catalogs(StandInServer.Call c, String kind) {
        String me = user(c);
        ArrayNode out = arr();
        for (JsonNode cat : list("catalogs")) {
            if (!kind.equals(text(cat, "Kind"))) continue;
            ObjectNode o = ((ObjectNode) cat).deepCopy();
            o.remove("Kind");
            o.remove("Attention");
            boolean att = false;
            for (JsonNode u : cat.path("Attention")) att |= u.asText().equals(me);
            o.put("IsAttentioned", att);
            out.add(o);
        }
        return StandInServer.okList(out, out.size());
    }

    StandInServer.Reply byCatalog(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        String routing = text(cond, "CatalogRoutingNumber");
        List<JsonNode> all = items(filter(list("knowledges"),
                k -> routing != null && text(k, "CatalogRoutingNumber") != null && text(k, "CatalogRoutingNumber").startsWith(routing)));
        all.sort(Comparator.comparingLong((JsonNode k) -> time(text(k, "CreateDate"))).reversed());
        return list(rows(all, intField(cond, 1, "StartIndex"), intField(cond, 10, "SearchCount")), all.size());
    }

    StandInServer.Reply attention(StandInServer.Call c, boolean on) {
        JsonNode cat = find(list("catalogs"), "ID", c.param("catalogID"));
        String me = user(c);
        if (cat == null || me.isEmpty()) return StandInServer.fail("目录不存在");
        ArrayNode users = cat.has("Attention") ? (ArrayNode) cat.get("Attention") : ((ObjectNode) cat).putArray("Attention");
        for (int i = users.size() - 1; i >= 0; i--) if (users.get(i).asText().equals(me)) users.remove(i);
        if (on) users.add(me);
        return StandInServer.ok(on);
    }

    /** The library's newest documents. */
    StandInServer.Reply newDocuments(StandInServer.Call c) {
        List<JsonNode> all = items(filter(list("knowledges"), CourseApi::isDocument));
        all.sort(Comparator.comparingLong((JsonNode k) -> time(text(k, "CreateDate"))).reversed());
        return list(upTo(all, c.jsonParam("searchCondition")), all.size());
    }

    StandInServer.Reply byName(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        JsonNode keyNode = field(cond, "SearchKey");
        String key = keyNode == null ? "" : keyNode.asText().toLowerCase();
        List<JsonNode> all = items(filter(list("knowledges"), k -> text(k, "Title").toLowerCase().contains(key)));
        if (all.isEmpty()) return noData();
        return list(upTo(all, cond), all.size());
    }

    // ---------------------------------------------------------------- knowledge detail

    JsonNode knowledgeByCall(StandInServer.Call c) {
        return knowledge(c.param("knowledgeID"));
    }

    StandInServer.Reply knowledgeInfo(StandInServer.Call c) {
        JsonNode k = knowledgeByCall(c);
        if (k == null) return StandInServer.fail("知识不存在");
        ObjectNode o = item(k);
        String me = user(c);
        o.put("IsMyFavourite", isFavourite(me, text(k, "ID")));
        o.put("IsInMyStudy", historyOf(me, text(k, "ID")) != null);
        return StandInServer.ok(o);
    }

    StandInServer.Reply packageLessons(StandInServer.Call c) {
        JsonNode pkg = knowledge(c.param("packageID"));
        String me = user(c);
        ArrayNode out = arr();
        if (pkg != null) {
            for (JsonNode id : pkg.path("Lessons")) {
                JsonNode k = knowledge(id.asText());
                if (k == null) continue;
                JsonNode h = historyOf(me, text(k, "ID"));
                ObjectNode o = obj();
                for (String f : new String[] {"ID", "Title", "ImageUrl", "KnowledgeFileUrl", "FileSize", "HttpServerFilePath", "ViewUrl"}) {
                    o.put(f, text(k, f));
                }
                o.put("KnowledgeContent", text(k, "Summary"));
                o.put("KnowledgeType", k.path("KnowledgeType").asInt());
                o.put("IsSupportH5", k.path("IsSupportH5").asInt());
                o.put("FileType", k.path("FileType").asInt());
                o.put("StudyScore", k.path("StandardStudyScore").asInt());
                o.put("AlreadyStudyScore", h == null ? 0 : h.path("ActualObtainedScore").asInt());
                o.put("StudySchedule", h == null ? 0 : h.path("StudySchedule").asInt());
                o.put("ExamMaxScore", k.path("ExamMaxScore").asInt());
                o.put("ExamScore", 0);
                o.put("LastestStudyTime", h == null ? "" : text(h, "LastStudyTime"));
                out.add(o);
            }
        }
        return StandInServer.okList(out, out.size());
    }

    StandInServer.Reply references(StandInServer.Call c) {
        JsonNode k = knowledge(c.param("courseID"));
        ArrayNode out = k != null && k.has("References") ? (ArrayNode) k.get("References") : arr();
        return StandInServer.okList(out, out.size());
    }

    // ---------------------------------------------------------------- comments

    static ObjectNode commentRow(JsonNode c) {
        ObjectNode o = obj();
        for (String f : new String[] {"ID", "UserCName", "UserPhotoUrl", "CommentTime"}) o.put(f, text(c, f) == null ? "" : text(c, f));
        for (String f : new String[] {"FirstDimension", "SecondDimension", "ThirdDimension", "CommentScore"}) o.put(f, c.path(f).asInt());
        ObjectNode content = obj();
        content.put("Content", text(c, "Content"));
        content.set("CommentReplyLst", c.has("Replies") ? c.get("Replies").deepCopy() : arr());
        o.put("CommentContent", content.toString());
        return o;
    }

    /** GetComments: a page of a course's comments, newest first (page 0 and 1 are the first). */
    StandInServer.Reply comments(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        JsonNode idNode = field(cond, "ID", "MasterID", "KnowledgeID", "SourceID", "Id");
        JsonNode k = idNode == null ? null : knowledge(idNode.asText());
        List<JsonNode> all = k == null ? new ArrayList<>() : commentsOf(k);
        all.sort(Comparator.comparingLong((JsonNode x) -> time(text(x, "CommentTime"))).reversed()
                .thenComparing(Comparator.comparingInt((JsonNode x) -> x.path("Seq").asInt()).reversed()));
        int size = intField(cond, 10, "SearchCount", "PageSize");
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode x : page(all, intField(cond, 1, "StartIndex", "PageIndex", "Index"), size)) out.add(commentRow(x));
        return list(out, all.size());
    }

    /** The caller's own comment on a course, or Result 0 when there is none. */
    StandInServer.Reply commentInfo(StandInServer.Call c) {
        JsonNode k = knowledgeByCall(c);
        String me = user(c);
        if (k == null) return noData();
        for (JsonNode x : commentsOf(k)) {
            if (me.equals(text(x, "UserID"))) {
                ObjectNode o = commentRow(x);
                o.remove("CommentContent");
                ObjectNode content = obj();
                content.put("Content", text(x, "Content"));
                o.put("CommentContent", content.toString());
                o.put("IsCurrUser", 1);
                o.put("MasterType", k.path("KnowledgeType").asInt());
                o.put("MasterID", text(k, "ID"));
                o.put("Title", text(k, "Title"));
                o.put("UserID", me);
                return StandInServer.ok(o);
            }
        }
        return noData();
    }

    StandInServer.Reply publishComment(StandInServer.Call c) {
        JsonNode in = c.jsonParam("comment");
        JsonNode k = knowledge(text(in, "MasterID"));
        if (k == null) k = knowledge(text(in, "SourceID"));
        String me = user(c);
        if (k == null || me.isEmpty()) return StandInServer.fail("课程不存在");
        String content = text(in, "CommentContent");
        int d1 = in.path("FirstDimension").asInt(), d2 = in.path("SecondDimension").asInt(), d3 = in.path("ThirdDimension").asInt();
        if (d1 < 1 || d2 < 1 || d3 < 1 || d1 > 5 || d2 > 5 || d3 > 5) return StandInServer.fail("请为三项打分");
        for (JsonNode x : commentsOf(k)) {
            if (me.equals(text(x, "UserID"))) return StandInServer.fail("您已评价过该课程");
        }
        ObjectNode o = list("comments").addObject();
        o.put("ID", UUID.randomUUID().toString());
        o.put("Seq", list("comments").size());
        o.put("MasterID", text(k, "ID"));
        o.put("UserID", me);
        o.put("UserCName", userName(c));
        o.put("UserPhotoUrl", "");
        o.put("Content", content == null ? "" : content);
        o.put("CommentTime", now());
        o.put("FirstDimension", d1);
        o.put("SecondDimension", d2);
        o.put("ThirdDimension", d3);
        o.put("CommentScore", d1 + d2 + d3);
        o.putArray("Replies");
        return StandInServer.Reply.json(StandInServer.envelope(1, "评价成功", null, null));
    }

    StandInServer.Reply replyComment(StandInServer.Call c) {
        JsonNode x = find(list("comments"), "ID", c.param("commentID"));
        String text = c.param("replyContent");
        if (x == null) return StandInServer.fail("评论不存在");
        if (text == null || text.trim().isEmpty()) return StandInServer.fail("回复内容不能为空");
        ArrayNode replies = x.has("Replies") ? (ArrayNode) x.get("Replies") : ((ObjectNode) x).putArray("Replies");
        ObjectNode r = replies.addObject();
        r.put("CnName", userName(c));
        r.put("ReplyTimeStr", now());
        r.put("ReplyContent", text);
        return StandInServer.Reply.json(StandInServer.envelope(1, "回复成功", null, null));
    }

    // ---------------------------------------------------------------- favourites

    StandInServer.Reply addFavorite(StandInServer.Call c) {
        JsonNode k = find(list("knowledges"), "ViewUrl", c.param("viewUrl"));
        String me = user(c);
        if (k == null || me.isEmpty()) return StandInServer.fail("收藏失败");
        if (!isFavourite(me, text(k, "ID"))) {
            ObjectNode f = list("favorites").addObject();
            f.put("ID", UUID.randomUUID().toString());
            f.put("UserID", me);
            f.put("KnowledgeID", text(k, "ID"));
            f.put("CreateDate", now());
        }
        return StandInServer.ok(true);
    }

    /** GetMyFavorites: the caller's favourites, newest first, from a 1-based row. */
    StandInServer.Reply favorites(StandInServer.Call c) {
        JsonNode cond = c.jsonParam("searchCondition");
        String me = user(c);
        List<JsonNode> mine = filter(list("favorites"), f -> owns(f, me));
        mine.sort(Comparator.comparingLong((JsonNode f) -> time(text(f, "CreateDate"))).reversed());
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode f : rows(mine, intField(cond, 1, "StartIndex"), intField(cond, 10, "SearchCount"))) {
            JsonNode k = knowledge(text(f, "KnowledgeID"));
            if (k == null) continue;
            JsonNode h = historyOf(me, text(k, "ID"));
            ObjectNode o = obj();
            o.put("ID", text(f, "ID"));
            o.put("UserID", me);
            o.put("KnowledgeID", text(k, "ID"));
            o.put("KnowledgeTitle", text(k, "Title"));
            o.put("KnowledgeImageUrl", text(k, "ImageUrl"));
            o.put("KnowledgeFileUrl", text(k, "KnowledgeFileUrl"));
            o.put("HttpServerFilePath", text(k, "HttpServerFilePath"));
            o.put("ViewUrl", text(k, "ViewUrl"));
            o.put("KnowledgeType", k.path("KnowledgeType").asInt());
            o.put("FileType", k.path("FileType").asInt());
            o.put("IsSupportH5", k.path("IsSupportH5").asInt());
            o.put("CreateDate", text(k, "CreateDate"));
            o.put("CreateUserName", text(k, "CreateUserName"));
            o.put("StudySchedule", h == null ? 0 : h.path("StudySchedule").asInt());
            if (h != null) o.put("LastStudyTime", text(h, "LastStudyTime"));
            o.put("IsMyFavourite", true);
            out.add(o);
        }
        return list(out, mine.size());
    }

    StandInServer.Reply deleteFavorite(StandInServer.Call c) {
        ArrayNode all = list("favorites");
        String id = c.param("userKnowledgeID");
        String me = user(c);
        for (int i = 0; i < all.size(); i++) {
            if (id != null && id.equals(text(all.get(i), "ID")) && owns(all.get(i), me)) {
                all.remove(i);
                return StandInServer.ok(true);
            }
        }
        return StandInServer.fail("删除失败");
    }

    // ---------------------------------------------------------------- exams and plans

    /** GetUserExam: type "0" uncompleted, "1" completed, "2" open evaluations; PageIndex 1-based. */
    StandInServer.Reply exams(StandInServer.Call c) {
        String type = c.param("type");
        List<JsonNode> all = filter(list("exams"), e -> type != null && type.equals(text(e, "Status")));
        return list(page(all, c.intParam("PageIndex", 1), c.intParam("PageSize", 10)), all.size());
    }

    JsonNode plan(String id) {
        JsonNode p = find(list("plans"), "ID", id);
        return p != null ? p : find(list("plans"), "ParentPlanID", id);
    }

    /** Progress and score of a plan for the caller, from the study history of its tasks. */
    ObjectNode planRow(JsonNode p, String me) {
        ObjectNode o = ((ObjectNode) p).deepCopy();
        o.remove("Items");
        double sum = 0, score = 0, standard = 0;
        int tasks = 0;
        String last = "";
        JsonNode lastItem = null;
        for (JsonNode it : p.path("Items")) {
            if (!"task".equals(text(it, "Type"))) continue;
            tasks++;
            standard += it.path("StandardStudyScore").asDouble();
            JsonNode h = historyOf(me, text(it, "KnowledgeID"));
            if (h != null) {
                sum += h.path("StudySchedule").asDouble();
                score += h.path("ActualObtainedScore").asDouble();
                if (time(text(h, "LastStudyTime")) > time(last)) {
                    last = text(h, "LastStudyTime");
                    lastItem = it;
                }
            }
        }
        o.put("LastUserKnowledgeId", lastItem == null ? "null" : text(lastItem, "ID"));
        o.put("LastUserKnowledgeName", lastItem == null ? "null" : text(lastItem, "Name"));
        o.put("Progress", tasks == 0 ? 0 : Math.round(sum / tasks));
        o.put("ActualStudyScore", (int) score);
        o.put("StandardStudyScore", (int) standard);
        o.put("LastStudyTime", last);
        return o;
    }

    /** GetUserStudyPlan: SearchType 0 all, 1 uncompleted, 2 completed. */
    StandInServer.Reply plans(StandInServer.Call c) {
        int type = intField(c.jsonParam("searchCondition"), 0, "SearchType");
        String me = user(c);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode p : list("plans")) {
            ObjectNode o = planRow(p, me);
            boolean done = o.path("Progress").asDouble() >= 100;
            if (type == 0 || (type == 1 && !done) || (type == 2 && done)) out.add(o);
        }
        return list(out, out.size());
    }

    StandInServer.Reply planInfo(StandInServer.Call c) {
        JsonNode p = plan(c.param("parentPlanID"));
        if (p == null) return StandInServer.fail("计划不存在");
        ObjectNode o = planRow(p, user(c));
        ObjectNode info = obj();
        for (String f : new String[] {"ID", "CreateUserName", "CreateDate", "Description", "LastStudyTime"}) info.put(f, text(o, f));
        for (String f : new String[] {"StandardStudyHours", "PlanExcutorCount", "Progress", "ActualStudyScore", "StandardStudyScore", "StudyOrderIndex"}) {
            info.set(f, o.get(f));
        }
        return StandInServer.ok(info);
    }

    /** The plan's phases and tasks in order, each task with the caller's progress. */
    StandInServer.Reply planContent(StandInServer.Call c) {
        JsonNode p = plan(c.param("planID"));
        if (p == null) return noData();
        String me = user(c);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode it : p.path("Items")) {
            ObjectNode o = ((ObjectNode) it).deepCopy();
            if ("task".equals(text(it, "Type"))) {
                JsonNode k = knowledge(text(it, "KnowledgeID"));
                if (k != null) {
                    for (String f : new String[] {"KnowledgeFileUrl", "HttpServerFilePath", "ImageUrl", "ViewUrl", "CreateDate", "CreateUserName"}) {
                        o.put(f, text(k, f));
                    }
                    o.put("KnowledgeType", k.path("KnowledgeType").asInt());
                    o.put("FileType", k.path("FileType").asInt());
                    o.put("IsSupportH5", k.path("IsSupportH5").asInt());
                    o.put("StudyHours", k.path("StandardStudyHours").asInt());
                    if (!o.has("Name")) o.put("Name", text(k, "Title"));
                }
                JsonNode h = historyOf(me, text(it, "KnowledgeID"));
                o.put("StudySchedule", h == null ? 0 : h.path("StudySchedule").asDouble());
                o.put("ActualObtainedScore", h == null ? 0 : h.path("ActualObtainedScore").asDouble());
            }
            out.add(o);
        }
        return list(out, out.size());
    }

    // ---------------------------------------------------------------- history and positions

    StandInServer.Reply history(StandInServer.Call c) {
        String me = user(c);
        List<JsonNode> mine = filter(list("history"), h -> owns(h, me));
        mine.sort(Comparator.comparingLong((JsonNode h) -> time(text(h, "LastStudyTime"))).reversed());
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode h : mine) {
            JsonNode k = knowledge(text(h, "KnowledgeID"));
            if (k == null) continue;
            ObjectNode o = obj();
            for (String f : new String[] {"ImageUrl", "KnowledgeFileUrl", "HttpServerFilePath", "ViewUrl", "CreateUserName", "CreateUserID", "CreateDate"}) {
                o.put(f, text(k, f));
            }
            o.put("KnowledgeTitle", text(k, "Title"));
            o.put("KnowledgeID", text(k, "ID"));
            for (String f : new String[] {"ReadCount", "KnowledgeType", "FileType", "StudyPersonCount", "StandardStudyScore", "IsSupportH5"}) {
                o.put(f, k.path(f).asInt());
            }
            o.put("AverageCommentScore", item(k).path("AverageCommentScore").asInt());
            o.put("ActualObtainedScore", h.path("ActualObtainedScore").asInt());
            o.put("StudySchedule", h.path("StudySchedule").asDouble());
            o.put("LastStudyTime", text(h, "LastStudyTime"));
            out.add(o);
        }
        if (out.isEmpty()) return noData();
        return list(upTo(out, c.jsonParam("searchCondition")), out.size());
    }

    ObjectNode positionRow(JsonNode p, String me) {
        ObjectNode o = obj();
        o.put("ID", text(p, "ID"));
        o.put("Name", text(p, "Name"));
        o.put("IsCurrent", p.path("IsCurrent").asBoolean());
        int count = 0, finished = 0;
        double sum = 0;
        for (JsonNode id : p.path("Knowledges")) {
            count++;
            JsonNode h = historyOf(me, id.asText());
            double sch = h == null ? 0 : h.path("StudySchedule").asDouble();
            sum += sch;
            if (sch >= 100) finished++;
        }
        o.put("KnowledgeCount", count);
        o.put("FinishedKnowledgeCount", finished);
        o.put("StudySchedule", count == 0 ? 0 : Math.round(sum / count));
        return o;
    }

    StandInServer.Reply positions(StandInServer.Call c) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode p : list("positions")) out.add(positionRow(p, user(c)));
        return list(out, out.size());
    }

    StandInServer.Reply positionKnowledges(StandInServer.Call c) {
        JsonNode p = find(list("positions"), "ID", c.param("positionID"));
        if (p == null) return noData();
        String me = user(c);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode id : p.path("Knowledges")) {
            JsonNode k = knowledge(id.asText());
            if (k == null) continue;
            JsonNode h = historyOf(me, id.asText());
            ObjectNode o = obj();
            for (String f : new String[] {"ID", "Title", "KnowledgeFileUrl", "HttpServerFilePath", "ImageUrl", "ViewUrl"}) o.put(f, text(k, f));
            o.put("KnowledgeContent", text(k, "Summary"));
            o.put("KnowledgeType", k.path("KnowledgeType").asInt());
            o.put("FileType", k.path("FileType").asInt());
            o.put("IsSupportH5", k.path("IsSupportH5").asInt());
            o.put("StudyScore", k.path("StandardStudyScore").asDouble());
            o.put("AlreadyStudyScore", h == null ? 0 : h.path("ActualObtainedScore").asDouble());
            o.put("StudySchedule", h == null ? 0 : h.path("StudySchedule").asDouble());
            o.put("ExamScore", 0);
            o.put("ExamMaxScore", 0);
            o.put("LastestStudyTime", h == null ? "" : text(h, "LastStudyTime"));
            out.add(o);
        }
        return list(out, out.size());
    }

    StandInServer.Reply positionInfo(StandInServer.Call c) {
        JsonNode p = find(list("positions"), "ID", c.param("positionID"));
        if (p == null) return StandInServer.fail("岗位不存在");
        String me = user(c);
        double hours = 0, standard = 0, obtained = 0;
        long last = 0;
        for (JsonNode id : p.path("Knowledges")) {
            JsonNode k = knowledge(id.asText());
            if (k == null) continue;
            hours += k.path("StandardStudyHours").asDouble();
            standard += k.path("StandardStudyScore").asDouble();
            JsonNode h = historyOf(me, id.asText());
            if (h != null) {
                obtained += h.path("ActualObtainedScore").asDouble();
                last = Math.max(last, time(text(h, "LastStudyTime")));
            }
        }
        ObjectNode o = obj();
        o.put("StandardStudyHours", (int) hours);
        o.put("TotalCompletePercent", positionRow(p, me).path("StudySchedule").asDouble());
        o.put("TotalObtainedScore", obtained);
        o.put("TotalStandardScore", standard);
        o.put("LastStudyTime", last);
        return StandInServer.ok(o);
    }

    // ---------------------------------------------------------------- questionnaires, votes, classes

    /** Whether the user is in the list; "Done": true in the seed stands for whoever signs in. */
    static boolean hasUser(JsonNode n, String key, String me) {
        if (n.path("Done").asBoolean()) return true;
        for (JsonNode u : n.path(key)) if (u.asText().equals(me)) return true;
        return false;
    }

    StandInServer.Reply questionnaires(StandInServer.Call c) {
        String me = user(c);
        boolean complete = "complete".equals(c.param("status"));
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode q : list("questionnaires")) {
            boolean answered = hasUser(q, "Answers", me);
            if (answered != complete) continue;
            ObjectNode o = ((ObjectNode) q).deepCopy();
            o.remove("Answers");
            o.remove("Done");
            o.put("AnswerUserID", me);
            o.put("IsComplete", answered ? 1 : 0);
            out.add(o);
        }
        return list(page(out, c.intParam("StartIndex", 1), c.intParam("SearchCount", 10)), out.size());
    }

    StandInServer.Reply votes(StandInServer.Call c, boolean participated) {
        String me = user(c);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode v : list("votes")) {
            if (hasUser(v, "Voters", me) != participated) continue;
            ObjectNode o = ((ObjectNode) v).deepCopy();
            o.remove("Voters");
            o.remove("Done");
            o.put("VoteCount", v.path("Voters").size() + (v.path("Done").asBoolean() ? 1 : 0));
            out.add(o);
        }
        return list(page(out, c.intParam("StartIndex", 1), c.intParam("SearchCount", 10)), out.size());
    }

    StandInServer.Reply classes(StandInServer.Call c) {
        String status = c.param("status");
        List<JsonNode> out = filter(list("classes"), k -> status != null && status.equals(text(k, "Status")));
        return list(page(out, c.intParam("StartIndex", 1), c.intParam("SearchCount", 10)), out.size());
    }

    // ---------------------------------------------------------------- credits, shares, ranking

    StandInServer.Reply credits(StandInServer.Call c) {
        String me = user(c);
        List<JsonNode> mine = filter(list("credits"), k -> owns(k, me));
        mine.sort(Comparator.comparingLong((JsonNode k) -> time(text(k, "CreateDate"))).reversed());
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode k : upTo(mine, c.jsonParam("searchCondition"))) {
            ObjectNode o = ((ObjectNode) k).deepCopy();
            o.remove("UserID");
            out.add(o);
        }
        return list(out, mine.size());
    }

    /** The caller's own shares (any status) or colleagues' approved ones. */
    StandInServer.Reply shares(StandInServer.Call c, boolean mine) {
        String me = user(c);
        List<JsonNode> all = new ArrayList<>();
        for (JsonNode sh : list("shares")) {
            boolean own = owns(sh, me);
            if (own != mine || (!mine && !"已审核".equals(text(sh, "Status")))) continue;
            JsonNode k = knowledge(text(sh, "KnowledgeID"));
            if (k == null) continue;
            ObjectNode o = item(k);
            o.put("Status", text(sh, "Status"));
            o.put("CreateUserName", text(sh, "UserCName") == null ? userName(c) : text(sh, "UserCName"));
            o.put("CreateDate", shareDate(sh));
            all.add(o);
        }
        all.sort(Comparator.comparingLong((JsonNode k) -> time(text(k, "CreateDate"))).reversed());
        return list(upTo(all, c.jsonParam("searchCondition")), all.size());
    }

    /** ShareDate, or DaysAgo days before now. */
    static String shareDate(JsonNode sh) {
        if (text(sh, "ShareDate") != null) return text(sh, "ShareDate");
        synchronized (DATE) {
            return DATE.format(new Date(System.currentTimeMillis() - sh.path("DaysAgo").asLong() * 24 * 3600 * 1000));
        }
    }

    /** Approved shares of the last seven days counted per user, most first. */
    StandInServer.Reply weekRanking(StandInServer.Call c) {
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        Map<String, ObjectNode> byUser = new java.util.LinkedHashMap<>();
        for (JsonNode sh : list("shares")) {
            if (!"已审核".equals(text(sh, "Status")) || time(shareDate(sh)) < since) continue;
            String uid = text(sh, "UserID") == null ? user(c) : text(sh, "UserID");
            String name = text(sh, "UserCName") == null ? userName(c) : text(sh, "UserCName");
            ObjectNode row = byUser.computeIfAbsent(uid == null ? "" : uid, u -> {
                ObjectNode o = obj();
                o.put("UserID", u);
                o.put("CnName", name);
                o.put("OrgName", text(sh, "OrgName"));
                o.put("PhotoUrl", "");
                o.put("ShareCount", 0);
                return o;
            });
            row.put("ShareCount", row.path("ShareCount").asInt() + 1);
        }
        List<JsonNode> out = new ArrayList<>(byUser.values());
        out.sort(Comparator.comparingInt((JsonNode o) -> o.path("ShareCount").asInt()).reversed());
        for (int i = 0; i < out.size(); i++) ((ObjectNode) out.get(i)).put("OrderIndex", i + 1);
        if (out.isEmpty()) return noData();
        return list(out, out.size());
    }
}
