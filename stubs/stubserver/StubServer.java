// Stands in for the app's backend server (main API, legacy API, magapp API, STS and OSS object storage) on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in server. Answers come from the route table and collections of data.json (class path resource
 * /stubserver/data.json, else the file stubs/stubserver/data.json) and from the rules in Rules; paths outside the
 * API families are object storage (ObjectStore). Run: {@code java stubserver.StubServer [port]} (default 8787).
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Everything a rule or generic operation needs to know about one API request. */
    static class Call {
        String method;
        String path;
        Store.Route route;
        Map<String, JsonElement> params = new LinkedHashMap<>();
        String token;
        JsonObject member;
        String base;
        Headers headers;

        /** A parameter as trimmed text; null when absent or blank. */
        String param(String name) {
            String v = Store.text(params.get(name));
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** A parameter as a number; 0 when absent or not a number. */
        double paramDouble(String name) {
            BigDecimal d = Store.decimal(param(name));
            return d == null ? 0 : d.doubleValue();
        }

        /** The signed-in member's id; null without a valid token. */
        String memberId() {
            return member == null ? null : Store.text(member.get("id"));
        }
    }

    private final Store store;
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
    private final Rules rules;
    private final ManageRules manage;
    private final ObjectStore objects = new ObjectStore();
    private final List<Store.Route> routes = new ArrayList<>();
    private final Set<String> apiFamilies = new HashSet<>(Arrays.asList("app", "system", "legacy", "magapp", "files"));
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(JsonObject seed) {
        this.store = new Store(seed);
        this.rules = new Rules(store);
        this.manage = new ManageRules(store, objects);
        JsonArray table = seed.getAsJsonArray("routes");
        if (table != null) {
            for (JsonElement e : table) {
                Store.Route r = Store.Route.of(e.getAsJsonObject());
                routes.add(r);
                apiFamilies.add(Store.family(r.path));
            }
        }
        objects.reset(seed);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        StubServer s = start(port);
        System.out.println("[stubserver] listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        final StubServer s = new StubServer(loadSeed());
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        s.executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                s.requests.incrementAndGet();
                s.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How many requests have come in since the start. */
    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the seed data: collections, stored objects, captchas, SMS codes and tokens. */
    public synchronized void reset() {
        store.reset();
        rules.reset();
        objects.reset(store.seed());
    }

    /** The code of the last captcha handed out, while it is unused; else null. */
    public synchronized String captchaCode() {
        return rules.captchaCode();
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return rules.smsCode(mobile);
    }

    private static JsonObject loadSeed() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        try {
            if (in == null) {
                File f = new File("stubs/stubserver/data.json");
                if (!f.isFile()) throw new IllegalStateException("data.json not found (class path /stubserver/data.json or " + f.getAbsolutePath() + ")");
                in = new FileInputStream(f);
            }
            try {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data.json", e);
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = Store.normalise(rawPath);
            String family = Store.family(path);
            if (!apiFamilies.contains(family)) {
                String key = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
                objects.handle(ex, key, parseForm(ex.getRequestURI().getRawQuery()), body);
                return;
            }
            if ("files".equals(family)) {
                serveFile(ex, path.substring("files".length()));
                return;
            }
            JsonObject answer;
            int status = 200;
            synchronized (this) {
                Call c = new Call();
                c.method = method;
                c.path = path;
                c.base = base(ex);
                Store.Route route = findRoute(method, path, c);
                if (route == null) {
                    status = 404;
                    answer = fail(Store.shapeOf(path), 404, "请求地址'/" + path + "'不存在");
                } else {
                    c.route = route;
                    readParams(ex, body, c);
                    answer = answer(c);
                }
                answer = (JsonObject) resolve(answer, c.base);
            }
            if (answer.has("_file")) {
                // a rule's file download: an object of the object store
                System.out.println("[stubserver] " + method + " /" + path + " -> file " + answer.get("_file").getAsString());
                objects.handle(ex, answer.get("_file").getAsString(), new LinkedHashMap<String, String>(), new byte[0]);
                return;
            }
            if (answer.has("head") && answer.has("body")) {
                String sign = ObjectStore.md5Hex(GSON.toJson(answer.get("body")).getBytes(StandardCharsets.UTF_8)).toLowerCase(Locale.ROOT);
                answer.getAsJsonObject("head").addProperty("sign", sign);
            }
            System.out.println("[stubserver] " + method + " /" + path + " -> " + status + " " + summary(answer));
            sendJson(ex, status, answer);
        } catch (Exception e) {
            System.out.println("[stubserver] " + method + " " + rawPath + " failed: " + e);
            e.printStackTrace(System.out);
            try {
                sendJson(ex, 500, fail("main", 500, "服务器内部错误: " + e));
            } catch (IOException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String summary(JsonObject answer) {
        if (answer.has("head")) return "status " + Store.text(answer.getAsJsonObject("head").get("response_status"));
        if (answer.has("success")) return "success " + Store.text(answer.get("success"));
        return "code " + Store.text(answer.get("code"));
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        JsonObject files = store.seed().getAsJsonObject("files");
        String key = Store.normalise(name);
        JsonElement content = files == null ? null : files.get(key);
        byte[] bytes = content == null ? null : Store.text(content).getBytes(StandardCharsets.UTF_8);
        if (bytes == null) {
            sendJson(ex, 404, fail("main", 404, "文件不存在"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", key.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + key.substring(key.lastIndexOf('/') + 1) + "\"");
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- routes --------------------------------------------------------------------------------------------

    /** The route of the path, else of the path without its last segment, which is then the id ("system/member/12"). */
    private Store.Route findRoute(String method, String path, Call c) {
        Store.Route r = lookup(method, path);
        if (r != null) return r;
        int i = path.lastIndexOf('/');
        if (i > 0) {
            r = lookup(method, path.substring(0, i));
            String id = path.substring(i + 1);
            if (r != null && !"list".equals(r.op) && id.matches("\\d+(,\\d+)*")) {
                if ("remove".equals(r.op) && id.contains(",")) {
                    c.params.put("ids", new JsonPrimitive(id));
                } else {
                    c.params.put(r.idParam, Store.number(id));
                }
                return r;
            }
        }
        return null;
    }

    private Store.Route lookup(String method, String path) {
        for (Store.Route r : routes) {
            if (r.path.equals(path) && r.method != null && r.method.equalsIgnoreCase(method)) return r;
        }
        for (Store.Route r : routes) {
            if (r.path.equals(path) && r.method == null) return r;
        }
        return null;
    }

    private JsonObject answer(Call c) {
        Store.Route r = c.route;
        String auth = c.headers.getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) c.token = auth.substring(7).trim();
        c.member = rules.memberFor(c.token);
        if (r.auth && c.member == null) return fail(c, 401, Rules.EXPIRED);

        if ("magapp".equals(r.shape)) {
            String secret = store.setting("magappSecret");
            if (secret != null && !secret.equals(c.param("secret"))) return fail(c, 101, "secret 校验失败");
        }
        if ("rule".equals(r.op)) return manage.handles(r.rule) ? manage.run(c) : rules.run(c);
        return generic(c);
    }

    private JsonObject generic(Call c) {
        Store.Route r = c.route;
        String memberId = c.memberId();
        if ("list".equals(r.op)) {
            return listAnswer(c, store.list(r, c.params, memberId));
        }
        if ("one".equals(r.op)) {
            JsonObject row = store.one(r, c.params, memberId);
            return ok(c, row == null ? null : row.deepCopy());
        }
        if ("info".equals(r.op)) {
            JsonObject row = store.info(r, r.self ? memberId : c.param(r.idParam), memberId);
            return row == null ? fail(c, 500, "数据不存在") : ok(c, row.deepCopy());
        }
        if ("add".equals(r.op)) {
            return ok(c, store.add(r, c.params, memberId).deepCopy());
        }
        if ("edit".equals(r.op)) {
            String id = r.self ? memberId : c.param(r.idParam);
            if (id == null) return fail(c, 500, "缺少参数 " + r.idParam);
            JsonObject row = store.edit(r, id, c.params, memberId);
            return row == null ? fail(c, 500, "数据不存在") : ok(c, row.deepCopy());
        }
        if ("remove".equals(r.op)) {
            List<String> ids = new ArrayList<>();
            JsonElement given = c.params.get("ids");
            if (given != null && given.isJsonArray()) {
                for (JsonElement e : given.getAsJsonArray()) ids.add(Store.text(e));
            } else if (given != null && Store.text(given) != null) {
                ids.addAll(Arrays.asList(Store.text(given).split("\\s*,\\s*")));
            }
            if (c.param(r.idParam) != null) ids.add(c.param(r.idParam));
            int n = store.remove(r, ids, memberId);
            return n == 0 ? fail(c, 500, "数据不存在") : ok(c, new JsonPrimitive(n));
        }
        return fail(c, 500, "未知的操作: " + r.op);
    }

    // ---- answer shapes -------------------------------------------------------------------------------------

    static JsonObject ok(Call c, JsonElement data) {
        return success(c.route.shape, c.route.msg, data);
    }

    static JsonObject success(String shape, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        if ("legacy".equals(shape)) {
            JsonObject head = new JsonObject();
            head.addProperty("response_status", 100);
            head.addProperty("response_msg", "成功");
            JsonObject body = new JsonObject();
            body.addProperty("ret", 1);
            body.addProperty("msg", msg == null ? "成功" : msg);
            if (data != null) body.add("data", data);
            o.add("head", head);
            o.add("body", body);
        } else if ("magapp".equals(shape)) {
            o.addProperty("success", true);
            o.addProperty("code", 100);
            o.addProperty("msg", msg == null ? "成功" : msg);
            o.add("data", data == null ? new JsonObject() : data);
        } else {
            o.addProperty("code", 200);
            o.addProperty("msg", msg == null ? "操作成功" : msg);
            if (data != null) o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(Call c, int code, String msg) {
        return fail(c.route.shape, code, msg);
    }

    static JsonObject fail(String shape, int code, String msg) {
        JsonObject o = new JsonObject();
        if ("legacy".equals(shape)) {
            JsonObject head = new JsonObject();
            head.addProperty("response_status", code == 401 ? 401 : 100);
            head.addProperty("response_msg", code == 401 ? msg : "成功");
            JsonObject body = new JsonObject();
            body.addProperty("ret", 0);
            body.addProperty("msg", msg);
            if (code == 401) o.addProperty("code", 401);
            o.add("head", head);
            o.add("body", body);
        } else if ("magapp".equals(shape)) {
            o.addProperty("success", false);
            o.addProperty("code", code);
            o.addProperty("msg", msg);
        } else {
            o.addProperty("code", code);
            o.addProperty("msg", msg);
        }
        return o;
    }

    static JsonObject listAnswer(Call c, Store.Page page) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : page.rows) rows.add(row.deepCopy());
        String shape = c.route.shape;
        if ("legacy".equals(shape)) {
            JsonObject o = success(shape, c.route.msg, rows);
            o.getAsJsonObject("body").addProperty("total", page.total);
            return o;
        }
        if ("magapp".equals(shape)) {
            JsonObject data = new JsonObject();
            data.addProperty("total", page.total);
            data.addProperty("page", page.pageNum);
            data.addProperty("page_size", page.pageSize > 0 ? page.pageSize : page.total);
            JsonObject o = success(shape, c.route.msg, data);
            o.add("list", rows);
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", c.route.msg == null ? "查询成功" : c.route.msg);
        o.addProperty("total", page.total);
        o.add("rows", rows);
        if (c.route.array) {
            o.add("data", rows);
        } else {
            JsonObject data = new JsonObject();
            data.add("list", rows);
            data.addProperty("total", page.total);
            data.addProperty("pageNum", page.pageNum);
            data.addProperty("pageSize", page.pageSize > 0 ? page.pageSize : page.total);
            o.add("data", data);
        }
        return o;
    }

    /** A copy of the answer with "{{base}}" in its texts replaced by this server's base URL. */
    private static JsonElement resolve(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolve(x.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{{base}}")) {
            return new JsonPrimitive(e.getAsString().replace("{{base}}", base));
        }
        return e;
    }

    // ---- request parameters --------------------------------------------------------------------------------

    /** Query string, then the body (JSON object, url-encoded form or multipart form), into one map. */
    private void readParams(HttpExchange ex, byte[] body, Call c) {
        Headers headers = ex.getRequestHeaders();
        c.headers = headers;
        URI uri = ex.getRequestURI();
        for (Map.Entry<String, String> e : parseForm(uri.getRawQuery()).entrySet()) {
            c.params.put(e.getKey(), new JsonPrimitive(e.getValue()));
        }
        if (body.length == 0) return;
        String type = headers.getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            int b = lower.indexOf("boundary=");
            if (b >= 0) parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), c.params);
        } else if (lower.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) c.params.put(e.getKey(), e.getValue());
            } else if (json.isJsonArray()) {
                c.params.put("ids", json);
            }
        } else {
            for (Map.Entry<String, String> e : parseForm(text).entrySet()) c.params.put(e.getKey(), new JsonPrimitive(e.getValue()));
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Text fields of a multipart form; file parts are left out. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, JsonElement> out) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) break;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find() || head.contains("filename=")) continue;
            out.put(name.group(1), new JsonPrimitive(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
