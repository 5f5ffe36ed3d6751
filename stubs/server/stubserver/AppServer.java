// Stand-in for the county's app server (the nangong and nangongFile roots): in-memory tables seeded from stubs/data/app_*.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Core of the app server stand-in. Routes files register with {@link #route}; the tables are shared by all of them.
 * <ul>
 * <li>{@link #table(String)}: a mutable table (list of rows) loaded from the data files' top-level keys.</li>
 * <li>{@link #route(String, String, boolean, Handler)}: method and exact path ("/nangong/mobile/user/signIn");
 * when auth is true, a request whose Authorization token ("token X") belongs to no user gets HTTP 401.</li>
 * <li>{@link Request}: query(name), body() bytes, json() body as JsonObject, header(name), user() (the token's user or null),
 * send(status, JsonElement or bytes), ok(data) answers {"code":1,"msg":"成功","data":data}, fail(msg) answers {"code":0,"msg":msg}.</li>
 * <li>{@link #page(Request, List)}: answers a page of rows, newest first.</li>
 * </ul>
 */
public final class AppServer {
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private static final String[] DATA_FILES = {"app_users", "app_apply", "app_manager"};
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Handler> PREFIX_ROUTES = new LinkedHashMap<>();
    private static String root;

    private AppServer() {
    }

    public static synchronized String start() throws IOException {
        if (root != null) {
            return root;
        }
        for (String name : DATA_FILES) {
            InputStream in = AppServer.class.getResourceAsStream("/stubdata/" + name + ".json");
            if (in == null) {
                continue;
            }
            JsonObject data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        AppUserRoutes.register();
        AppApplyRoutes.register();
        AppManagerRoutes.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AppServer::dispatch);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        return root;
    }

    public static synchronized List<JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Registers an exact path; a path ending in "/" matches every path below it. */
    public static void route(String method, String path, boolean auth, Handler handler) {
        Handler h = auth ? request -> {
            if (request.user() == null) {
                request.send(401, new JsonObject());
            } else {
                handler.handle(request);
            }
        } : handler;
        (path.endsWith("/") ? PREFIX_ROUTES : ROUTES).put(method + " " + path, h);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Handler handler = ROUTES.get(key);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : PREFIX_ROUTES.entrySet()) {
                if (key.startsWith(e.getKey())) {
                    handler = e.getValue();
                }
            }
        }
        try {
            synchronized (AppServer.class) {
                if (handler == null) {
                    request.send(404, request.error("no such path"));
                } else {
                    handler.handle(request);
                }
            }
        } catch (RuntimeException e) {
            request.send(500, request.error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    public static final class Request {
        public final HttpExchange exchange;
        private final Map<String, String> query = new HashMap<>();
        private byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public JsonObject json() throws IOException {
            return new JsonParser().parse(new String(body(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The user whose token the Authorization header carries, or null. */
        public JsonObject user() {
            String auth = header("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^token ?", "").trim();
            if (token.isEmpty()) {
                return null;
            }
            for (JsonObject u : table("users")) {
                if (u.has("token") && token.equals(u.get("token").getAsString())) {
                    return u;
                }
            }
            return null;
        }

        public void ok(Object data) throws IOException {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", "成功");
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
            send(200, answer);
        }

        public void fail(String msg) throws IOException {
            send(200, error(msg));
        }

        JsonObject error(String msg) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", msg);
            return answer;
        }

        public void send(int status, JsonElement json) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(status, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, byte[] bytes) throws IOException {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    /** A JSON array of the rows, for answers. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** Answers a page (query page from 1, size) of the rows, newest createTime first. */
    public static void page(Request r, List<JsonObject> rows) throws IOException {
        rows.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
        int page = r.query("page") == null ? 1 : Integer.parseInt(r.query("page"));
        int size = r.query("size") == null ? 10 : Integer.parseInt(r.query("size"));
        int from = Math.min(Math.max(page - 1, 0) * size, rows.size());
        JsonObject data = new JsonObject();
        data.add("content", array(rows.subList(from, Math.min(from + size, rows.size()))));
        data.addProperty("totalElements", rows.size());
        data.addProperty("totalPages", (rows.size() + size - 1) / size);
        r.ok(data);
    }
}
