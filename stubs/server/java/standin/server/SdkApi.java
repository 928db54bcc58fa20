package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the course SDK's servers (not the real services): the play-model and document-token
 * calls (answered from stubs/server/seed/sdk.json), the media files they name (served with Range), and
 * the log-upload and crash-report hosts (what they receive is stored under "logs" and "crashes").
 */
public class SdkApi {
    private final StandInServer s;

    SdkApi(StandInServer s) {
        this.s = s;
    }

    public static void register(StandInServer s) {
        SdkApi api = new SdkApi(s);
        s.path("/sdk/v1/playmodel", api::playModel);
        s.path("/sdk/v1/doctoken", api::docToken);
        s.path("/files/sdk/", api::file);
        s.path("/logapi/v1/log", api::log);
        s.path("/api/addlog", api::crash);
    }

    private ObjectNode find(String key, String fileId) {
        for (JsonNode n : s.list("sdk", key)) {
            if (n.path("fileId").asText().equals(fileId)) return (ObjectNode) n;
        }
        return null;
    }

    /** The play model of a file, with its relative addresses made absolute on this server. */
    StandInServer.Reply playModel(StandInServer.Call call) {
        ObjectNode m = find("playModels", call.param("fileId"));
        if (m == null) return StandInServer.Reply.bytes(404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        ObjectNode out = m.deepCopy();
        out.remove("fileId");
        absolute(out, call);
        return StandInServer.Reply.json(out);
    }

    StandInServer.Reply docToken(StandInServer.Call call) {
        ObjectNode d = find("docs", call.param("fileId"));
        if (d == null) return StandInServer.Reply.bytes(404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        ObjectNode out = d.deepCopy();
        out.remove("fileId");
        absolute(out, call);
        return StandInServer.Reply.json(out);
    }

    private void absolute(JsonNode node, StandInServer.Call call) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getValue().isTextual() && e.getValue().asText().startsWith("/files/")) {
                    ((ObjectNode) node).put(e.getKey(), base(call) + e.getValue().asText());
                } else {
                    absolute(e.getValue(), call);
                }
            }
        } else if (node.isArray()) {
            for (JsonNode n : node) absolute(n, call);
        }
    }

    private static String base(StandInServer.Call call) {
        return "http://" + call.header("Host");
    }

    /** A media file of the seed's length (a PDF with pages when the length is 0), honouring Range. */
    StandInServer.Reply file(StandInServer.Call call) {
        JsonNode len = s.data("sdk").path("files").get(call.path);
        if (len == null) return StandInServer.Reply.bytes(404, "text/plain", new byte[0]);
        byte[] body = len.asInt() == 0 ? pdf(call.path.substring(call.path.lastIndexOf('/') + 1), 3) : new byte[len.asInt()];
        int from = 0;
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String a = range.substring(6, range.indexOf('-'));
            from = a.isEmpty() ? 0 : Math.min(Integer.parseInt(a), body.length);
        }
        byte[] part = java.util.Arrays.copyOfRange(body, from, body.length);
        String type = call.path.endsWith(".pdf") ? "application/pdf" : call.path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
        StandInServer.Reply r = StandInServer.Reply.bytes(range == null ? 200 : 206, type, part);
        if (range != null) r.headers.put("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        return r;
    }

    /** A small valid PDF with the given number of pages and its name as the title. */
    static byte[] pdf(String title, int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objs = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + i).append(" 0 R ");
            objs.append(4 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
        }
        String doc = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pages + " >> endobj\n"
                + "3 0 obj << /Title (" + title + ") >> endobj\n" + objs
                + "trailer << /Root 1 0 R /Info 3 0 R >>\n%%EOF\n";
        return doc.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A log entry: its type, the Source header and the entity JSON are stored. */
    StandInServer.Reply log(StandInServer.Call call) throws Exception {
        ObjectNode entry = StandInServer.MAPPER.createObjectNode();
        entry.put("type", call.query.get("type"));
        entry.put("source", call.header("Source"));
        entry.set("entity", call.json());
        ArrayNode logs = s.list("sdk", "logs");
        synchronized (logs) {
            logs.add(entry);
        }
        return StandInServer.Reply.json("{\"code\":0}");
    }

    /** A crash report (form fields source, orgid..., crashname, crashcontent, crashreportdata). */
    StandInServer.Reply crash(StandInServer.Call call) {
        if (call.query.get("crashcontent") == null) {
            return StandInServer.Reply.bytes(400, "application/json", "{\"code\":1,\"msg\":\"crashcontent missing\"}".getBytes(StandardCharsets.UTF_8));
        }
        ObjectNode entry = StandInServer.MAPPER.createObjectNode();
        call.query.forEach(entry::put);
        ArrayNode crashes = s.list("sdk", "crashes");
        synchronized (crashes) {
            crashes.add(entry);
        }
        return StandInServer.Reply.json("{\"code\":0}");
    }
}
