// Stand-in for the eID identity server (EidUtil's root): answers from its own registry of people and documents (stubs/data/eid.json).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EidServer {
    private static final Map<String, JsonObject> PEOPLE = new LinkedHashMap<>();
    private static final List<JsonObject> CARDS = new ArrayList<>();
    private static final List<JsonObject> PASSPORTS = new ArrayList<>();
    private static String root;

    private EidServer() {
    }

    public static synchronized String start() throws IOException {
        if (root != null) {
            return root;
        }
        JsonObject data = read("eid.json");
        data.getAsJsonArray("people").forEach(p -> PEOPLE.put(str(p.getAsJsonObject(), "idnum"), p.getAsJsonObject()));
        data.getAsJsonArray("cards").forEach(c -> CARDS.add(c.getAsJsonObject()));
        data.getAsJsonArray("passports").forEach(c -> PASSPORTS.add(c.getAsJsonObject()));
        JsonObject appUsers = read("app_users.json");
        if (appUsers != null && appUsers.has("users")) {
            for (JsonElement u : appUsers.getAsJsonArray("users")) {
                JsonObject p = new JsonObject();
                p.addProperty("name", str(u.getAsJsonObject(), "name"));
                p.addProperty("idnum", str(u.getAsJsonObject(), "idCard"));
                PEOPLE.putIfAbsent(str(p, "idnum"), p);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", EidServer::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        return root;
    }

    private static void handle(HttpExchange ex) throws IOException {
        // EidUtil's root ends with "/" and the SDKs add paths that start with one: "//api" must not read as a host
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        JsonObject body = null;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            body = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ignored) {
            // not JSON
        }
        JsonObject answer;
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod()) || body == null) {
            answer = answer("1000001", "请求格式错误");
            status = 400;
        } else {
            synchronized (EidServer.class) {
                switch (path) {
                    case "/api/sign/identity/sdk/query":
                        answer = cid(body);
                        break;
                    case "/api/auth/cloud":
                        answer = card(body);
                        break;
                    case "/api/auth/travelInfo":
                        answer = passport(body);
                        break;
                    case "/api/auth/ocr":
                        answer = ocr(body);
                        break;
                    case "/ea/sign/newidentity/living":
                        answer = living(body);
                        break;
                    default:
                        answer = answer("1000004", "接口不存在");
                        status = 404;
                }
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject cid(JsonObject body) {
        if (str(body, "appId") == null) {
            return answer("1001003", "缺少应用标识");
        }
        JsonObject a = ok();
        a.addProperty("cid", UUID.randomUUID().toString().replace("-", ""));
        return a;
    }

    private static JsonObject card(JsonObject body) throws IOException {
        JsonObject card = find(CARDS, str(body, "req"));
        if (card == null) {
            return answer("1001004", "未查询到该证件信息");
        }
        JsonObject a = personFields(PEOPLE.get(str(card, "idnum")));
        for (String k : new String[]{"signingOrganization", "beginTime", "endTime"}) {
            a.add(k, card.get(k));
        }
        a.addProperty("pictureBmp", photo(PEOPLE.get(str(card, "idnum"))));
        return a;
    }

    private static JsonObject passport(JsonObject body) throws IOException {
        JsonObject pp = find(PASSPORTS, str(body, "reqID"));
        if (pp == null) {
            return answer("1001004", "未查询到该证件信息");
        }
        JsonObject owner = PEOPLE.get(str(pp, "owner"));
        JsonObject a = personFields(owner);
        pp.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        a.remove("uid");
        a.remove("owner");
        a.addProperty("PersonalNumber", str(owner, "idnum"));
        a.addProperty("picture", photo(owner));
        return a;
    }

    /** Identifies the card photo by comparing its pixels with the card images of the registry. */
    private static JsonObject ocr(JsonObject body) throws IOException {
        BufferedImage img = image(str(body, "image"));
        if (img == null) {
            return answer("1003002", "照片无法识别");
        }
        double[] sig = signature(img);
        JsonObject best = null;
        double bestDist = 40;
        for (JsonObject card : CARDS) {
            double d = distance(sig, signature(ImageIO.read(resource("eid/" + str(card, "image")))));
            if (d < bestDist) {
                bestDist = d;
                best = card;
            }
        }
        if (best == null) {
            return answer("1003003", "未识别到身份证信息");
        }
        return personFields(PEOPLE.get(str(best, "idnum")));
    }

    private static JsonObject living(JsonObject body) {
        JsonObject person = PEOPLE.get(str(body, "certId"));
        if (person == null || !str(person, "name").equals(str(body, "name"))) {
            return answer("1005001", "姓名与身份证号不匹配");
        }
        if (image(str(body, "photo")) == null) {
            return answer("1005002", "人脸照片无效");
        }
        return answer("0000", "人脸比对通过");
    }

    private static JsonObject personFields(JsonObject person) {
        JsonObject a = ok();
        for (String k : new String[]{"name", "idnum", "sex", "nation", "birthDate", "address"}) {
            if (person.has(k)) {
                a.add(k, person.get(k));
            }
        }
        return a;
    }

    private static String photo(JsonObject person) throws IOException {
        String file = str(person, "photo");
        if (file == null) {
            return "";
        }
        try (InputStream in = resource("eid/" + file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        }
    }

    private static BufferedImage image(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Mean colour of each cell of a 4x4 grid. */
    private static double[] signature(BufferedImage img) {
        double[] s = new double[48];
        int w = img.getWidth(), h = img.getHeight();
        int[] n = new int[16];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = (y * 4 / h) * 4 + x * 4 / w;
                int rgb = img.getRGB(x, y);
                s[cell * 3] += (rgb >> 16) & 0xff;
                s[cell * 3 + 1] += (rgb >> 8) & 0xff;
                s[cell * 3 + 2] += rgb & 0xff;
                n[cell]++;
            }
        }
        for (int i = 0; i < 48; i++) {
            s[i] /= Math.max(1, n[i / 3]);
        }
        return s;
    }

    private static double distance(double[] a, double[] b) {
        double d = 0;
        for (int i = 0; i < a.length; i++) {
            d += Math.abs(a[i] - b[i]);
        }
        return d / a.length;
    }

    private static JsonObject find(List<JsonObject> docs, String uid) {
        for (JsonObject d : docs) {
            if (str(d, "uid").equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        return answer("0000", "成功");
    }

    private static JsonObject answer(String code, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("message", message);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static InputStream resource(String name) {
        return EidServer.class.getResourceAsStream("/stubdata/" + name);
    }

    private static JsonObject read(String name) {
        InputStream in = resource(name);
        return in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
