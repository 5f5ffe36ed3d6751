// Stand-in for the payment server (billing): makes WeChat prepay orders for its own goods, never reports them paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves prepay and query requests under the WeChat payment path on a loopback port that the
 * system picks. It answers from the goods, app and key values read once from the bundled pay.json.
 * Prepay signs its fields with MD5 over the sorted key=value pairs followed by the key. Query
 * gives pay_status false for every request. An exception during handling comes back as status 200
 * with a detail text.
 */
public class PayServer {
    private static String url;
    private static JsonObject data;
    private static int orders;

    public static synchronized String start() {
        if (url != null) return url;
        try {
            data = new Gson().fromJson(new InputStreamReader(PayServer.class.getResourceAsStream("/stubdata/pay.json"), StandardCharsets.UTF_8), JsonObject.class);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/payment/pay/sdk/wechat/", ex -> {
                String path = ex.getRequestURI().getPath();
                JsonObject out;
                try {
                    if (!path.endsWith("/prepay/") && !path.endsWith("/query/")) {
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                    }
                    out = path.endsWith("/prepay/") ? prepay(read(ex)) : query(read(ex));
                } catch (Exception e) {
                    out = new JsonObject();
                    out.addProperty("detail", String.valueOf(e));
                }
                answer(ex, out);
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            return url;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject read(HttpExchange ex) {
        JsonObject req = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return req == null ? new JsonObject() : req;
    }

    private static JsonObject goods(JsonObject req) {
        String id = req.has("id") && !req.get("id").isJsonNull() ? req.get("id").getAsString() : "";
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        }
        return null;
    }

    private static synchronized JsonObject prepay(JsonObject req) throws Exception {
        JsonObject out = new JsonObject();
        JsonObject g = goods(req);
        if (g == null) {
            out.addProperty("detail", "商品不存在：" + req.get("id"));
            return out;
        }
        Map<String, String> p = new TreeMap<>();
        p.put("appid", data.get("appid").getAsString());
        p.put("partnerid", data.get("partnerid").getAsString());
        p.put("prepayid", "wx" + System.currentTimeMillis() + (++orders));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(data.get("key").getAsString());
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        JsonObject info = new Gson().toJsonTree(p).getAsJsonObject();
        info.addProperty("sign", sign.toString());
        if (g.has("username")) {
            info.addProperty("appId", p.get("appid"));
            info.addProperty("username", g.get("username").getAsString());
            info.addProperty("path", g.get("path").getAsString());
        }
        out.addProperty("id", "PO" + orders);
        out.add("total_fee", g.get("total_fee"));
        out.addProperty("prepay_info", info.toString());
        return out;
    }

    private static JsonObject query(JsonObject req) {
        JsonObject out = new JsonObject();
        if (goods(req) == null) {
            out.addProperty("detail", "商品不存在：" + req.get("id"));
        }
        out.addProperty("pay_status", false);
        return out;
    }

    private static void answer(HttpExchange ex, JsonObject body) throws java.io.IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
