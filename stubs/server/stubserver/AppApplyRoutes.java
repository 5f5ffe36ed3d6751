// Stand-in for the app server's apply routes (departments, items, templates, applications and their files).
// Row of "applications": id, applicant, idNumber, tel, itemId, itemName, deptId, deptName, status ("0" pending feedback, "1" fed back, "2" returned, "3" ended, "4" awaiting seal approval), createTime and endTime ("yyyy-MM-dd HH:mm:ss", endTime null while open), feedback, feedbackName, feedbackDate, createByName, attachments [{name, url}].
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class AppApplyRoutes {
    private static final String FILE_ROOT = "/nangong/service/file";

    private AppApplyRoutes() {
    }

    static void register() {
        AppServer.route("GET", "/nangong/mobile/apply/getDepts", true,
                r -> r.ok(AppServer.array(AppServer.table("departments"))));
        AppServer.route("GET", "/nangong/mobile/apply/findAll", true,
                r -> r.ok(AppServer.array(rows("items", "deptId", r.query("deptId")))));
        AppServer.route("GET", "/nangong/mobile/apply/findAllTemplateById", true,
                r -> r.ok(AppServer.array(rows("templates", "itemId", r.query("id")))));
        AppServer.route("POST", "/nangong/mobile/apply/insert", true, AppApplyRoutes::insert);
        AppServer.route("GET", "/nangong/mobile/applyList/findAll", true, AppApplyRoutes::applyList);
        AppServer.route("GET", FILE_ROOT + "/", false, r -> {
            List<JsonObject> files = rows("files", "url", r.path().substring(FILE_ROOT.length()));
            if (files.isEmpty()) {
                r.send(404, new byte[0]);
                return;
            }
            r.exchange.getResponseHeaders().set("Content-Type", files.get(0).get("type").getAsString());
            r.send(200, Base64.getDecoder().decode(files.get(0).get("data").getAsString()));
        });
    }

    private static List<JsonObject> rows(String table, String key, String value) {
        return AppServer.table(table).stream()
                .filter(row -> row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value))
                .collect(Collectors.toList());
    }

    private static void insert(AppServer.Request r) throws IOException {
        Map<String, String> text = new HashMap<>();
        List<Object[]> pics = new ArrayList<>();
        String type = r.header("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            r.fail("请求格式错误");
            return;
        }
        byte[] body = r.body();
        // ISO-8859-1 keeps one char per byte, so offsets in the string are offsets in the body.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        Pattern partType = Pattern.compile("(?i)content-type: *([^\r\n]+)");
        for (int start = raw.indexOf(delimiter); start >= 0; ) {
            int next = raw.indexOf(delimiter, start + delimiter.length());
            int headEnd = raw.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = raw.substring(start, headEnd);
            Matcher n = name.matcher(head);
            if (n.find()) {
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                if (n.group(2) == null) {
                    text.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                } else {
                    Matcher t = partType.matcher(head);
                    pics.add(new Object[]{n.group(2), t.find() ? t.group(1).trim() : "application/octet-stream", content});
                }
            }
            start = next;
        }
        for (String field : new String[]{"applicant", "idNumber", "tel", "itemId", "deptId"}) {
            if (text.get(field) == null || text.get(field).isEmpty()) {
                r.fail("缺少参数" + field);
                return;
            }
        }
        List<JsonObject> items = rows("items", "id", text.get("itemId"));
        if (items.isEmpty()) {
            r.fail("事项不存在");
            return;
        }
        List<JsonObject> depts = rows("departments", "id", text.get("deptId"));
        List<JsonObject> apps = AppServer.table("applications");
        String id = "a" + (apps.size() + 1) + "-" + System.currentTimeMillis();
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        for (String field : new String[]{"applicant", "idNumber", "tel", "itemId", "deptId"}) {
            app.addProperty(field, text.get(field));
        }
        app.addProperty("itemName", items.get(0).get("name").getAsString());
        app.addProperty("deptName", depts.isEmpty() ? "" : depts.get(0).get("name").getAsString());
        app.addProperty("status", "0");
        app.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        app.addProperty("createByName", r.user().get("name").getAsString());
        JsonArray attachments = new JsonArray();
        for (Object[] pic : pics) {
            JsonObject file = new JsonObject();
            file.addProperty("url", "/" + id + "/" + pic[0]);
            file.addProperty("type", (String) pic[1]);
            file.addProperty("data", Base64.getEncoder().encodeToString((byte[]) pic[2]));
            AppServer.table("files").add(file);
            JsonObject attach = new JsonObject();
            attach.addProperty("name", (String) pic[0]);
            attach.addProperty("url", file.get("url").getAsString());
            attachments.add(attach);
        }
        app.add("attachments", attachments);
        apps.add(app);
        r.ok(id);
    }

    private static void applyList(AppServer.Request r) throws IOException {
        AppServer.page(r, rows("applications", "idNumber", r.query("idNumber")));
    }
}
