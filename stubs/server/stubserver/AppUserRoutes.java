// Stand-in for the app server's user routes (sign in, register, close account) and its version file (nangongFile).
// Row of "users": name, idCard, phone, token, userType ("0" leader, "1" resident). The last row of "version" is the latest release.
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

final class AppUserRoutes {
    private AppUserRoutes() {
    }

    static void register() {
        AppServer.route("GET", "/nangong/mobile/user/signIn", false, r -> {
            JsonObject user = find(r.query("idCard"));
            if (user == null) {
                r.fail("该用户未注册");
            } else {
                r.ok(user);
            }
        });
        AppServer.route("POST", "/nangong/mobile/user/insert", false, AppUserRoutes::insert);
        AppServer.route("DELETE", "/nangong/mobile/user/delete", true, r -> {
            JsonObject user = r.user();
            if (!user.get("idCard").getAsString().equals(str(r.json(), "idCard"))) {
                r.fail("只能注销本人账户");
                return;
            }
            AppServer.table("users").remove(user);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", "账户已注销");
            r.send(200, answer);
        });
        AppServer.route("GET", "/nangongFile/apk/lastest_version.json", false, r -> {
            List<JsonObject> versions = AppServer.table("version");
            if (versions.isEmpty()) {
                r.send(404, new byte[0]);
            } else {
                r.send(200, versions.get(versions.size() - 1));
            }
        });
    }

    private static void insert(AppServer.Request r) throws IOException {
        JsonObject body = r.json();
        String name = str(body, "name");
        String idCard = str(body, "idCard");
        String phone = str(body, "phone");
        if (name == null || idCard == null || phone == null) {
            r.fail("姓名、身份证号和手机号不能为空");
        } else if (find(idCard) != null) {
            r.fail("该身份证号已被注册");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("name", name);
            user.addProperty("idCard", idCard);
            user.addProperty("phone", phone);
            user.addProperty("token", UUID.randomUUID().toString());
            user.addProperty("userType", "1");
            AppServer.table("users").add(user);
            r.ok(JsonNull.INSTANCE);
        }
    }

    private static JsonObject find(String idCard) {
        for (JsonObject u : AppServer.table("users")) {
            if (u.get("idCard").getAsString().equals(idCard)) {
                return u;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty() ? o.get(key).getAsString() : null;
    }
}
