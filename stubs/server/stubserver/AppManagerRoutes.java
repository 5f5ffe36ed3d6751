// Stand-in for the app server's statistics, leadership approval and feedback record calls, over the "applications" table.
// Row of "seals": deptId, approver (the leader who approves the department's seal), electronicSignature (the seal's name).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

final class AppManagerRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ROOT = "/nangong/mobile/";

    private AppManagerRoutes() {
    }

    static void register() {
        AppServer.route("GET", ROOT + "statistical/report", true, AppManagerRoutes::report);
        AppServer.route("GET", ROOT + "leadershipApproval/findAll", true,
                r -> page(r, filter(r, pending(), "applicant")));
        AppServer.route("GET", ROOT + "leadershipApproval/leadershipApprovalDetail", true, AppManagerRoutes::detail);
        AppServer.route("PUT", ROOT + "leadershipApproval/allow", true, AppManagerRoutes::allow);
        AppServer.route("GET", ROOT + "feedbackRecordList/findAll", true,
                r -> page(r, filter(r, AppServer.table("applications"), "applicant", "feedbackName", "tel", "itemName")));
        AppServer.route("GET", ROOT + "feedbackRecordList/findById", true, AppManagerRoutes::detail);
    }

    private static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static LocalDateTime time(JsonObject row, String key) {
        String t = text(row, key);
        return t == null ? null : LocalDateTime.parse(t, TIME);
    }

    private static List<JsonObject> pending() {
        return AppServer.table("applications").stream().filter(a -> "4".equals(text(a, "status"))).collect(Collectors.toList());
    }

    /** Rows whose fields contain each non-empty query value. */
    private static List<JsonObject> filter(AppServer.Request r, List<JsonObject> rows, String... keys) {
        return rows.stream().filter(row -> {
            for (String key : keys) {
                String want = r.query(key);
                if (want != null && !want.isEmpty() && (text(row, key) == null || !text(row, key).contains(want))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    /** The application with its department's approver and seal. */
    private static JsonObject view(JsonObject app) {
        JsonObject v = app.deepCopy();
        for (JsonObject seal : AppServer.table("seals")) {
            if (seal.get("deptId").getAsString().equals(text(app, "deptId"))) {
                if (text(app, "approver") == null) {
                    v.add("approver", seal.get("approver"));
                }
                v.add("electronicSignature", seal.get("electronicSignature"));
            }
        }
        return v;
    }

    /** A page of the rows, each with its department's approver and seal. */
    private static void page(AppServer.Request r, List<JsonObject> rows) throws IOException {
        AppServer.page(r, rows.stream().map(AppManagerRoutes::view).collect(Collectors.toList()));
    }

    private static JsonObject find(String id) {
        for (JsonObject a : AppServer.table("applications")) {
            if (text(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static void detail(AppServer.Request r) throws IOException {
        JsonObject app = find(r.query("id"));
        if (app == null) {
            r.fail("记录不存在");
        } else {
            r.ok(view(app));
        }
    }

    private static void allow(AppServer.Request r) throws IOException {
        JsonObject app = find(text(r.json(), "id"));
        if (app == null || !"4".equals(text(app, "status"))) {
            r.fail("该事项不在待审批中");
            return;
        }
        String now = LocalDateTime.now().format(TIME);
        app.addProperty("approver", text(view(app), "approver"));
        app.addProperty("status", "1");
        app.addProperty("endTime", now);
        app.addProperty("feedbackDate", now);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", "审批成功");
        r.send(200, answer);
    }

    private static void report(AppServer.Request r) throws IOException {
        List<JsonObject> apps = AppServer.table("applications");
        LocalDate today = LocalDate.now();
        LocalDate[] starts = {today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1),
                today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1), today.withDayOfYear(1)};
        String[] periods = {"week", "month", "quarter", "year"};
        JsonObject timeQuantum = new JsonObject();
        for (int i = 0; i < periods.length; i++) {
            LocalDateTime start = starts[i].atStartOfDay();
            JsonObject figures = new JsonObject();
            figures.addProperty("applyNum", since(apps, "createTime", start));
            figures.addProperty("endNum", since(apps, "endTime", start));
            figures.addProperty("feedbackNum", since(apps, "feedbackDate", start));
            timeQuantum.add(periods[i], figures);
        }
        JsonArray finished = new JsonArray();
        JsonObject processsingTime = new JsonObject();
        String[] kinds = {"min", "max", "avg"};
        for (String kind : kinds) {
            processsingTime.add(kind, new JsonArray());
        }
        for (JsonObject dept : AppServer.table("departments")) {
            List<JsonObject> mine = apps.stream().filter(a -> dept.get("id").getAsString().equals(text(a, "deptId")))
                    .collect(Collectors.toList());
            JsonObject f = new JsonObject();
            f.add("deptName", dept.get("name"));
            f.addProperty("applyNum", mine.size());
            f.addProperty("feedbackNum", mine.stream().filter(a -> text(a, "feedbackDate") != null).count());
            finished.add(f);
            List<Double> days = mine.stream().filter(a -> text(a, "endTime") != null)
                    .map(a -> Duration.between(time(a, "createTime"), time(a, "endTime")).toMinutes() / 1440.0)
                    .collect(Collectors.toList());
            double[] values = {
                    days.stream().mapToDouble(d -> d).min().orElse(0),
                    days.stream().mapToDouble(d -> d).max().orElse(0),
                    days.stream().mapToDouble(d -> d).average().orElse(0)};
            for (int k = 0; k < kinds.length; k++) {
                JsonObject p = new JsonObject();
                p.add("deptName", dept.get("name"));
                p.addProperty("num", String.valueOf(Math.round(values[k] * 10) / 10.0));
                processsingTime.getAsJsonArray(kinds[k]).add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("timeQuantum", timeQuantum);
        data.add("finished", finished);
        data.add("processsingTime", processsingTime);
        r.ok(data);
    }

    private static long since(List<JsonObject> apps, String key, LocalDateTime start) {
        return apps.stream().filter(a -> text(a, key) != null && !time(a, key).isBefore(start)).count();
    }
}
