package com.ixdalio.server;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * FaceApi (base "/user/face/") and its takePhoto (default base "/app/"): a face is registered for
 * the user whose id the app sends (user_id) at real-name auth or add, and checked at verify.
 * Faces are not compared: a check passes when the user has a registered face and a picture came.
 */
final class FaceRoutes {
    private FaceRoutes() {
    }

    static void register(StubServer s) {
        s.route("/user/face/verifyUser", req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            if (req.param("realName").isEmpty() || req.param("idcard").length() != 18) {
                return StubServer.fail(1, "姓名或身份证号不正确");
            }
            if (!picture(req.param("faceImage"))) {
                return StubServer.fail(1, "没有采集到人脸");
            }
            user.addProperty("realName", req.param("realName"));
            user.addProperty("idCard", req.param("idcard"));
            user.addProperty("face", req.param("faceImage"));
            user.addProperty("isGatherFace", 1);
            return StubServer.ok();
        });

        s.route("/user/face/add", req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            if (!picture(req.param("faceImage"))) {
                return StubServer.fail(1, "没有采集到人脸");
            }
            user.addProperty("face", req.param("faceImage"));
            user.addProperty("isGatherFace", 1);
            return StubServer.ok();
        });

        StubServer.Handler verify = req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null || user.get("isGatherFace").getAsInt() != 1) {
                return StubServer.fail(1, "未采集人脸，请先实名认证");
            }
            if (!picture(req.param("faceImage"))) {
                return StubServer.fail(1, "人脸验证失败");
            }
            return StubServer.ok();
        };
        s.route("/user/face/verify", verify);
        s.route("/app/takePhoto", verify);
    }

    /** True when {@code base64} holds some picture bytes. */
    private static boolean picture(String base64) {
        try {
            return Base64.getDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
