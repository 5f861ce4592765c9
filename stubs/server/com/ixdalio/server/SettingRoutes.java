package com.ixdalio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Settings and app update: change_password (ApiUser, base "/user/"; the users are UserRoutes'),
 * sync_config (ApiApp, base "/api/": the device's token and the latest of "versions") and the
 * latest version's APK, whose address sync_config gives.
 */
final class SettingRoutes {
    static final String APK_PATH = "/app/download/ixdalio.apk";

    private SettingRoutes() {
    }

    static void register(StubServer s) {
        // Passwords come as the app sends them: MD5, upper-case hex.
        s.route("/user/change_password", req -> {
            JsonObject user = UserRoutes.user(s, req.param("login_name"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            if (!user.get("password").getAsString().equals(req.param("old_pass"))) {
                return StubServer.fail(2, "原密码错误");
            }
            if (req.param("new_pass").isEmpty()) {
                return StubServer.fail(1, "请输入新密码");
            }
            user.addProperty("password", req.param("new_pass"));
            return StubServer.ok("userInfo", UserRoutes.shown(user));
        });

        s.route("/api/sync_config", req -> {
            JsonObject token = new JsonObject();
            token.addProperty("id", "token-" + req.param("did"));
            JsonObject version = latest(s).deepCopy();
            version.addProperty("download_url", "http://" + req.headers.get("host") + APK_PATH);
            return StubServer.ok("token", token, "version", version);
        });

        s.route(APK_PATH, req -> new StubServer.Raw(apk(latest(s)), "application/vnd.android.package-archive"));
    }

    private static JsonObject latest(StubServer s) {
        JsonObject latest = null;
        for (JsonElement e : s.list("versions")) {
            if (latest == null || e.getAsJsonObject().get("build").getAsInt() > latest.get("build").getAsInt()) {
                latest = e.getAsJsonObject();
            }
        }
        return latest;
    }

    /** The package of {@code version}: some kilobytes naming its build. */
    static byte[] apk(JsonObject version) {
        StringBuilder apk = new StringBuilder();
        while (apk.length() < 12 * 1024) {
            apk.append("ixdalio apk build ").append(version.get("build").getAsInt()).append('\n');
        }
        return apk.toString().getBytes(StandardCharsets.UTF_8);
    }
}
