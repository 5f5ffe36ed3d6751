// Stand-in for the contract server (contractsvr/ signing calls and the bkcontractsvr/ contract page and files).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContractServer {
    private static String url;
    private static final Map<String, JsonObject> contracts = new LinkedHashMap<>();

    public static synchronized String start() throws IOException {
        if (url != null) return url;
        try (InputStream in = ContractServer.class.getResourceAsStream("/stubdata/contract.json")) {
            JsonObject data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement e : data.getAsJsonArray("contracts")) {
                contracts.put(e.getAsJsonObject().get("contractNo").getAsString(), e.getAsJsonObject());
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ContractServer::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            return url;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            synchronized (ContractServer.class) {
                if (path.equals("/bkcontractsvr/con/seal/view/file/html")) {
                    JsonObject c = find(q.get("contractNo"), q.get("appId"));
                    if (c == null) send(ex, 404, "text/html", "<html><body>合同不存在</body></html>".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "text/html", page(c).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/bkcontractsvr/con/seal/view/file/pdf")) {
                    JsonObject c = find(q.get("contractNo"), null);
                    if (c == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "application/pdf", pdf(c, "cert".equals(q.get("type"))));
                } else if (path.equals("/contractsvr/con/seal/genConToBeSigned")) {
                    sendJson(ex, genConToBeSigned(body(ex)));
                } else if (path.equals("/contractsvr/con/seal/signConUser")) {
                    sendJson(ex, signConUser(body(ex)));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static JsonObject genConToBeSigned(JsonObject req) throws Exception {
        JsonObject c = find(str(req, "contractNo"), str(req, "appId"));
        if (c == null) return result("2501", "合同不存在");
        byte[] image = Base64.getDecoder().decode(str(req, "imageBytesB64"));
        if (image.length == 0) return result("2502", "签名图片为空");
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(c.toString().getBytes(StandardCharsets.UTF_8));
        md.update(image);
        String bin = Base64.getEncoder().encodeToString(md.digest());
        c.addProperty("toBeSigned", bin);
        JsonObject r = result("0000", "成功");
        r.addProperty("binB64", bin);
        return r;
    }

    private static JsonObject signConUser(JsonObject req) {
        JsonObject c = find(str(req, "contractNo"), str(req, "appId"));
        if (c == null) return result("2501", "合同不存在");
        if (c.has("p7B64")) return result("2507", "合同已签署");
        if (!c.has("toBeSigned")) return result("2503", "请先生成待签数据");
        if (str(req, "p7B64").isEmpty()) return result("2504", "签名数据为空");
        c.addProperty("p7B64", str(req, "p7B64"));
        c.addProperty("sealName", str(req, "sealName"));
        return result("0000", "签署成功");
    }

    private static String page(JsonObject c) {
        String no = c.get("contractNo").getAsString();
        return "<html><head><meta charset=\"utf-8\"><title>" + c.get("title").getAsString() + "</title></head><body>"
                + "<h3>" + c.get("title").getAsString() + "</h3><p>合同编号：" + no + "</p><p>" + c.get("content").getAsString() + "</p>"
                + "<p>状态：" + (c.has("p7B64") ? "已签署" : "待签署") + "</p>"
                + "<button onclick='eidApi.callEidFunction(JSON.stringify({method:\"filepath\",data:{contractNo:\"" + no + "\"}}),\"\")'>签署</button>"
                + "<button onclick='eidApi.callEidFunction(JSON.stringify({method:\"finish\"}),\"\")'>关闭</button>"
                + "</body></html>";
    }

    // A one-page PDF naming the contract (type cert: its signing certificate).
    private static byte[] pdf(JsonObject c, boolean cert) {
        String text = (cert ? "Signing certificate" : "Contract") + " " + c.get("contractNo").getAsString()
                + (cert ? (c.has("p7B64") ? " - signed by " + c.get("sealName").getAsString() : " - not signed") : "");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("[^ -~]", "?").replace("(", "").replace(")", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static JsonObject find(String contractNo, String appId) {
        JsonObject c = contractNo == null ? null : contracts.get(contractNo);
        if (c == null || (appId != null && !appId.equals(c.get("appId").getAsString()))) return null;
        return c;
    }

    private static JsonObject result(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject body(HttpExchange ex) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        JsonObject o = new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws Exception {
        send(ex, 200, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
