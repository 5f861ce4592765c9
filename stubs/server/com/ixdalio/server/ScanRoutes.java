package com.ixdalio.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Scan (ApiScan, default base "/app/") and the learning archive page (h5).
 * A web sign-in shows a QR code of a uuid kept in "qrLogins" (status 0 waiting, 1 scanned,
 * 3 cancelled, 4 confirmed): the app scans it for its user, then confirms or cancels. A face check
 * code is a token in "qrVerifies" (status 0 waiting, 1 passed), passed by the user's face.
 */
final class ScanRoutes {
    private ScanRoutes() {
    }

    static void register(StubServer s) {
        s.route("/app/qr_code_login", req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            JsonObject code = s.find("qrLogins", "uuid", req.param("uuid"));
            if (code == null) {
                return StubServer.fail(1, "二维码无效");
            }
            int status = req.intParam("status", 0);
            int now = code.get("status").getAsInt();
            boolean mine = code.has("user_id") && code.get("user_id").getAsString().equals(req.param("user_id"));
            if (status == 1 && now == 0) {
                code.addProperty("status", 1);
                code.addProperty("user_id", req.param("user_id"));
                return StubServer.ok("message", "已扫描");
            } else if ((status == 3 || status == 4) && now == 1 && mine) {
                code.addProperty("status", status);
                return StubServer.ok("message", status == 4 ? "网页端登录成功" : "已取消登录");
            }
            return StubServer.fail(1, "二维码已失效");
        });

        s.route("/app/scan_verify_face", req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            JsonObject code = s.find("qrVerifies", "token", req.param("token"));
            if (code == null || code.get("status").getAsInt() != 0) {
                return StubServer.fail(1, "二维码已失效");
            }
            if (user.get("isGatherFace").getAsInt() != 1 || req.param("faceImage").isEmpty()) {
                return StubServer.fail(1, "人脸验证失败");
            }
            code.addProperty("status", 1);
            code.addProperty("user_id", user.get("id").getAsString());
            return StubServer.ok();
        });

        // The archive page of the user named in the address; its script hands the app the
        // archive as a picture or a PDF (android.callback).
        s.route("/h5/app/archive.html", req -> {
            JsonObject user = UserRoutes.user(s, req.param("login_name"));
            if (user == null) {
                throw new StubServer.HttpError(404);
            }
            String name = user.get("realName").getAsString().isEmpty() ? user.get("nickName").getAsString() : user.get("realName").getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学习档案</title></head><body>"
                    + "<h3>" + name + " 的学习档案</h3>"
                    + "<script>"
                    + "var IMG='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==';"
                    + "function nativeHtml2Img(){android.callback(IMG);}"
                    + "function nativeHtml2Pdf(){android.callback('data:application/pdf;base64,'+btoa('%PDF-1.4\\n%%EOF\\n'));}"
                    + "</script></body></html>";
            return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
