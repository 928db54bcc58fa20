package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (not the real service): a small HTTP server on a free loopback port
 * that answers the calls the app makes by real work on a seed data set (stubs/server/seed/*.json).
 * Each area registers its handlers (CoreApi, CourseApi, ...); the app is pointed at it by the
 * system property {@code elearning.server} (see README).
 */
public class StandInServer {

    /** One call: method name or path, JSON body (or form/query fields) and the raw exchange. */
    public static class Call {
        public final HttpExchange exchange;
        public final String path;
        public final byte[] body;
        public final Map<String, String> query = new LinkedHashMap<>();
        JsonNode json;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), query);
            }
        }

        /** The body as JSON (an empty object when it is not JSON). */
        public JsonNode json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(body);
                } catch (IOException e) {
                    json = MAPPER.createObjectNode();
                }
                if (json == null) json = MAPPER.createObjectNode();
            }
            return json;
        }

        /** A request field: from the JSON body, else the query or form. */
        public String param(String name) {
            JsonNode n = json().get(name);
            if (n != null && !n.isNull()) return n.isValueNode() ? n.asText() : n.toString();
            return query.get(name);
        }

        public int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A field that holds a JSON object as a string (e.g. "context", "searchCondition"). */
        public JsonNode jsonParam(String name) {
            JsonNode n = json().get(name);
            if (n == null && query.get(name) != null) n = MAPPER.getNodeFactory().textNode(query.get(name));
            if (n == null || n.isNull()) return MAPPER.createObjectNode();
            if (n.isTextual()) {
                try {
                    JsonNode p = MAPPER.readTree(n.asText());
                    return p == null ? MAPPER.createObjectNode() : p;
                } catch (IOException e) {
                    return MAPPER.createObjectNode();
                }
            }
            return n;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** What a handler returns: status, content type and body. */
    public static class Reply {
        public int status = 200;
        public String type = "application/json;charset=UTF-8";
        public byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object o) {
            Reply r = new Reply();
            try {
                r.body = o instanceof String ? ((String) o).getBytes(StandardCharsets.UTF_8) : MAPPER.writeValueAsBytes(o);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return r;
        }

        public static Reply bytes(int status, String type, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    public static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Handler> methods = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<String, ObjectNode> data = new LinkedHashMap<>();
    /** Every call received, newest last: "path" (tests read it). */
    public final List<String> calls = new ArrayList<>();
    private HttpServer http;

    /** Registers a handler for a backend method name (the last path segment, e.g. "Login"). */
    public void method(String name, Handler h) {
        methods.put(name.toLowerCase(), h);
    }

    /** Registers a handler for every path starting with the prefix (longest prefix wins). */
    public void path(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    /** The seed data of one area (stubs/server/seed/NAME.json), loaded once, changed in memory by writes. */
    public synchronized ObjectNode data(String area) {
        ObjectNode d = data.get(area);
        if (d == null) {
            try (InputStream in = seed(area)) {
                d = in == null ? MAPPER.createObjectNode() : (ObjectNode) MAPPER.readTree(in);
            } catch (IOException e) {
                throw new IllegalStateException("seed " + area, e);
            }
            data.put(area, d);
        }
        return d;
    }

    private static InputStream seed(String area) throws IOException {
        File f = new File(System.getProperty("standin.seed", "stubs/server/seed"), area + ".json");
        if (f.isFile()) return new java.io.FileInputStream(f);
        return StandInServer.class.getResourceAsStream("/seed/" + area + ".json");
    }

    /** The array under key in an area's data (created empty when absent). */
    public ArrayNode list(String area, String key) {
        ObjectNode d = data(area);
        JsonNode n = d.get(key);
        if (n == null || !n.isArray()) n = d.putArray(key);
        return (ArrayNode) n;
    }

    /** The backend's envelope {Result, Msg, Data, TotalCount}. */
    public static ObjectNode envelope(int result, String msg, Object data, Integer total) {
        ObjectNode o = MAPPER.createObjectNode();
        o.put("Result", result);
        o.put("Msg", msg == null ? "" : msg);
        o.set("Data", data == null ? null : MAPPER.valueToTree(data));
        if (total != null) o.put("TotalCount", total);
        return o;
    }

    public static Reply ok(Object data) {
        return Reply.json(envelope(1, "成功", data, null));
    }

    public static Reply okList(Object data, int total) {
        return Reply.json(envelope(1, "成功", data, total));
    }

    public static Reply fail(String msg) {
        return Reply.json(envelope(0, msg, null, null));
    }

    private static StandInServer shared;

    /**
     * The one server of this JVM (class loader), started on first use, with the app's setting
     * (system property elearning.server) pointed at it. The app fixes some addresses once, so tests share it.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start();
            System.setProperty("elearning.server", shared.base());
        }
        return shared;
    }

    /** Starts on a free loopback port with every area's handlers. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        CoreApi.register(s);
        MainApi.register(s);
        CourseApi.register(s);
        AskApi.register(s);
        PlayApi.register(s);
        SdkApi.register(s);
        LiveApi.register(s);
        s.listen();
        return s;
    }

    void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** The base address, e.g. http://127.0.0.1:12345 (the value of the app's setting). */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            body = bo.toByteArray();
        }
        Call call = new Call(ex, body);
        synchronized (calls) {
            calls.add(call.path);
        }
        Reply reply;
        try {
            Handler h = find(call.path);
            reply = h == null ? Reply.bytes(404, "text/plain", ("no handler for " + call.path).getBytes(StandardCharsets.UTF_8))
                    : h.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.bytes(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        byte[] b = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private Handler find(String path) {
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        if (best != null) return prefixes.get(best);
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        return methods.get(name);
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Runs the server alone until killed; prints its base address. */
    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in server at " + s.base());
        Thread.currentThread().join();
    }
}
