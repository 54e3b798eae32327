/*
 * StubServer: a small local stand-in of the app's API server, used by the tests and the start
 * example. Everything it answers comes from /stubserver/data.json (class path) plus in-memory
 * state (devices, push codes, favourites); lists are filtered and paged from the data. URLs in
 * the data are written as "{server}..." and answered with url() in place of "{server}".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final String RES = "/stubserver/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final JsonObject config;
    private final int pageSize;
    private final Map<String, Integer> devices = new HashMap<>();           // imei -> did
    private final Map<Integer, String> pushCodes = new HashMap<>();         // did -> push code
    private final Map<Integer, Integer> favs = new LinkedHashMap<>();       // pid -> fid, insertion order
    private final Map<Integer, JsonObject> items = new HashMap<>();         // pid -> recipe or article
    private int nextDid = 1, nextFid = 1;

    /** Error raised by a handler; answered as {"rs_code":code,"rs_msg":msg}. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(RES + "data.json");
        if (in == null) throw new IOException("resource " + RES + "data.json not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        pageSize = data.has("page_size") ? data.get("page_size").getAsInt() : 6;
        for (JsonElement e : data.getAsJsonArray("recipes")) items.put(pid(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("articles")) items.put(pid(e), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized String pushCode(int did) { return pushCodes.get(did); }

    /** The live config object answered by sys/get_app_config. */
    public JsonObject config() { return config; }

    /** The live data that every other answer is made from. */
    public JsonObject data() { return data; }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if (path.startsWith("img/")) { serveImage(ex, path.substring(4)); return; }
            if (path.startsWith("page/")) { servePage(ex, decode(path.substring(5))); return; }
            Map<String, String> p = params(ex);
            JsonObject body;
            try {
                JsonElement payload;
                synchronized (this) { payload = route(path, p); }
                body = new JsonObject();
                body.addProperty("rs_code", 1000);
                body.addProperty("rs_msg", "");
                payload = fix(payload);
                body.add("data", payload);
                if (payload.isJsonObject())
                    for (Map.Entry<String, JsonElement> e : payload.getAsJsonObject().entrySet()) body.add(e.getKey(), e.getValue());
            } catch (ApiError e) {
                body = new JsonObject();
                body.addProperty("rs_code", e.code);
                body.addProperty("rs_msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseInto(p, ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!type.contains("json") && !type.contains("multipart")) parseInto(p, body);
        }
        return p;
    }

    private static void parseInto(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); }
        catch (IllegalArgumentException | UnsupportedEncodingException e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[\\w-]+\\.png") ? StubServer.class.getResourceAsStream(RES + "img/" + name) : null;
        if (in == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        try (InputStream i = in) { send(ex, 200, "image/png", readAll(i)); }
    }

    private void servePage(HttpExchange ex, String name) throws IOException {
        JsonObject pages = data.getAsJsonObject("pages");
        String link = "{server}page/" + name;
        String title = pages != null && pages.has(name) ? pages.get(name).getAsString() : linkTitle(data, link);
        if (title == null && data.toString().contains(new JsonPrimitive(link).toString())) title = name;
        if (title == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String t = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>page " + name.replace("<", "&lt;") + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Title (title, name, item_name) of the first data object that links to the page, or null. */
    private static String linkTitle(JsonElement e, String link) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) { String t = linkTitle(x, link); if (t != null) return t; }
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        if (o.entrySet().stream().anyMatch(m -> m.getValue().equals(new JsonPrimitive(link))))
            for (String k : new String[] {"title", "name", "item_name"}) if (o.has(k)) return o.get(k).getAsString();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) { String t = linkTitle(m.getValue(), link); if (t != null) return t; }
        return null;
    }

    /** Deep copy with "{server}" replaced by url() in every string. */
    private JsonElement fix(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), fix(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(fix(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
            return new JsonPrimitive(e.getAsString().replace("{server}", url()));
        return e;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement route(String path, Map<String, String> p) {
        switch (path) {
            case "sys/register_device": {
                String imei = need(p, "imei");
                Integer did = devices.get(imei);
                if (did == null) devices.put(imei, did = nextDid++);
                return obj("did", did);
            }
            case "sys/up_push_code": {
                int did = num(p, "did");
                pushCodes.put(did, p.containsKey("pushcode") ? p.get("pushcode") : "");
                return obj("did", did);
            }
            case "sys/get_app_config":
                return config;
            case "cookbook/get_product_list": {
                String type = need(p, "type_id");
                JsonArray list = data.getAsJsonObject("products").getAsJsonArray(type);
                if (list == null) throw new ApiError(1002, "unknown type_id: " + type);
                return listObj(list);
            }
            case "cookbook/gravida_category_data": {
                String mid = need(p, "mid");
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement r : data.getAsJsonArray("recipes"))
                    if (mid.equals(r.getAsJsonObject().get("mid").getAsString())) all.add(withFid(r));
                return listObj(page(all, p));
            }
            case "fav/add": {
                int pid = num(p, "pid");
                if (!items.containsKey(pid)) throw new ApiError(1002, "unknown pid: " + pid);
                Integer fid = favs.get(pid);
                if (fid == null) favs.put(pid, fid = nextFid++);
                return obj("fid", fid);
            }
            case "fav/del": {
                for (String s : need(p, "pids").split(",")) {
                    try { favs.remove(Integer.parseInt(s.trim())); } catch (NumberFormatException ignored) { }
                }
                return obj("fid", 0);
            }
            case "fav/list": {
                String type = need(p, "type");
                String kind = "gravidacookbook".equals(type) ? "recipes" : "gravidaarticle".equals(type) ? "articles" : null;
                if (kind == null) throw new ApiError(1002, "unknown type: " + type);
                List<JsonElement> all = new ArrayList<>();
                for (int pid : favs.keySet())
                    for (JsonElement e : data.getAsJsonArray(kind)) if (pid(e) == pid) all.add(withFid(e));
                JsonObject o = new JsonObject();
                o.add(type, listObj(page(all, p)));
                return o;
            }
            case "search/gravida_hot": {
                JsonArray lists = new JsonArray();
                for (JsonElement h : data.getAsJsonArray("hot")) lists.add(obj("text", h.getAsString()));
                JsonObject o = new JsonObject();
                o.add("lists", lists);
                return o;
            }
            case "search/gravida_article": {
                String kw = need(p, "keyword");
                JsonObject o = new JsonObject();
                o.add("babycookbook", listObj(search("recipes", "title", kw)));
                o.add("babyguide", listObj(search("articles", "post_title", kw)));
                return o;
            }
            case "article/gravida_article_home": {
                JsonArray groups = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("topics")) {
                    JsonObject g = t.getAsJsonObject().deepCopy();
                    List<JsonElement> arts = articles(g.get("tid").getAsString());
                    g.add("list", toArray(arts.subList(0, Math.min(3, arts.size()))));
                    groups.add(g);
                }
                return listObj(groups);
            }
            case "article/gravida_article_list":
                return listObj(page(articles(need(p, "tid")), p));
            case "taobaoke/lists": {
                String type = need(p, "type");
                JsonArray groups = data.getAsJsonObject("taobaoke").getAsJsonArray(type);
                if (groups == null) throw new ApiError(1002, "unknown type: " + type);
                return pageNo(p) == 1 ? groups : new JsonArray();
            }
            default:
                throw new ApiError(1001, "unknown path: " + path);
        }
    }

    private static int pid(JsonElement e) { return e.getAsJsonObject().get("pid").getAsInt(); }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(1002, "missing parameter: " + key);
        return v;
    }

    private static int num(Map<String, String> p, String key) {
        String v = need(p, key);
        try { return Integer.parseInt(v.trim()); }
        catch (NumberFormatException e) { throw new ApiError(1002, "parameter " + key + " is not a number: " + v); }
    }

    private static int pageNo(Map<String, String> p) { return p.containsKey("page") ? Math.max(1, num(p, "page")) : 1; }

    private JsonArray page(List<JsonElement> all, Map<String, String> p) {
        int from = (pageNo(p) - 1) * pageSize;
        return toArray(from >= all.size() ? new ArrayList<JsonElement>() : all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static JsonArray toArray(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    private static JsonObject obj(String key, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number) o.addProperty(key, (Number) v); else o.addProperty(key, String.valueOf(v));
        return o;
    }

    private static JsonObject listObj(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** Copy of a recipe/article with its current favourite id (0 if not a favourite). */
    private JsonObject withFid(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        Integer fid = favs.get(pid(e));
        o.addProperty("fid", fid == null ? 0 : fid);
        return o;
    }

    private JsonArray search(String kind, String field, String kw) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind))
            if (e.getAsJsonObject().get(field).getAsString().contains(kw)) a.add(withFid(e));
        return a;
    }

    /** The topic's articles as {"href","pid","post_title"}. */
    private List<JsonElement> articles(String tid) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!tid.equals(a.get("tid").getAsString())) continue;
            JsonObject o = new JsonObject();
            o.add("href", a.get("href"));
            o.add("pid", a.get("pid"));
            o.add("post_title", a.get("post_title"));
            l.add(o);
        }
        return l;
    }
}
