package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Accounts (ApiUser, base "/user/", and ApiApp's sms_code, base "/api/"): users are kept in
 * "users" with the password hash the app sends (MD5, upper-case hex); sms codes in "smsCodes",
 * keyed by mobile number (the sms gateway is not rebuilt: a test reads the code there).
 * my_info and update_user are answered by MyRoutes.
 */
final class UserRoutes {
    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(StubServer s) {
        if (!s.data.has("smsCodes")) {
            s.data.add("smsCodes", new JsonObject());
        }

        s.route("/api/sms_code", req -> {
            String mobile = req.param("login_name");
            String type = req.param("type");
            JsonObject user = user(s, mobile);
            if (mobile.isEmpty()) {
                return StubServer.fail(1, "请输入手机号");
            } else if ("register".equals(type) && user != null) {
                return StubServer.fail(1, "该手机号已注册");
            } else if ("reset".equals(type) && user == null) {
                return StubServer.fail(1, "该手机号未注册");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.addProperty("type", type);
            sms.addProperty("verified", false);
            s.data.getAsJsonObject("smsCodes").add(mobile, sms);
            return StubServer.ok();
        });

        s.route("/user/verifySmsCode", req -> {
            JsonObject sms = sms(s, req.param("mobile"), req.param("type"), req.param("smsCode"));
            if (sms == null) {
                return StubServer.fail(1, "验证码错误");
            }
            sms.addProperty("verified", true);
            return StubServer.ok();
        });

        s.route("/user/resetPassword", req -> {
            String mobile = req.param("mobile");
            JsonObject sms = s.data.getAsJsonObject("smsCodes").getAsJsonObject(mobile);
            JsonObject user = user(s, mobile);
            if (sms == null || !"reset".equals(sms.get("type").getAsString()) || !sms.get("verified").getAsBoolean() || user == null) {
                return StubServer.fail(1, "请先验证手机号");
            }
            if (req.param("newPassword").isEmpty()) {
                return StubServer.fail(1, "请输入新密码");
            }
            user.addProperty("password", req.param("newPassword"));
            s.data.getAsJsonObject("smsCodes").remove(mobile);
            return StubServer.ok();
        });

        s.route("/user/sign_up", req -> {
            String mobile = req.param("login_name");
            if (user(s, mobile) != null) {
                return StubServer.fail(1, "该手机号已注册");
            }
            if (sms(s, mobile, "register", req.param("sms_code")) == null) {
                return StubServer.fail(1, "验证码错误");
            }
            if (req.param("password").isEmpty()) {
                return StubServer.fail(1, "请输入密码");
            }
            s.data.getAsJsonObject("smsCodes").remove(mobile);
            JsonObject user = new JsonObject();
            int n = s.list("users").size() + 1;
            while (s.find("users", "id", "u" + n) != null) {
                n++;
            }
            user.addProperty("id", "u" + n);
            user.addProperty("loginName", mobile);
            String nickName = req.param("nick_name");
            user.addProperty("nickName", nickName.isEmpty() ? "学员" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickName);
            user.addProperty("realName", "");
            user.addProperty("idCard", "");
            user.addProperty("sex", "");
            user.addProperty("avatarUrl", "");
            user.addProperty("signature", "");
            user.addProperty("mobile", mobile);
            user.addProperty("activePlatform", "");
            user.addProperty("isInternal", false);
            user.addProperty("isMobileValid", true);
            // A new user confirms the nick name and picks a title at the first face sign-in.
            user.addProperty("isNeedUpdate", true);
            user.addProperty("isUpdateTitle", false);
            user.addProperty("isGatherFace", 0);
            user.add("accountList", new JsonArray());
            user.add("platform", new JsonArray());
            user.addProperty("password", req.param("password"));
            s.list("users").add(user);
            return StubServer.ok("userInfo", shown(user));
        });

        s.route("/user/sign_in", req -> {
            JsonObject user = user(s, req.param("login_name"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            if (!user.get("password").getAsString().equals(req.param("password"))) {
                return StubServer.fail(2, "密码错误");
            }
            return StubServer.ok("userInfo", shown(user));
        });

        StubServer.Handler mobile = req -> {
            JsonObject user = user(s, req.param("login_name"));
            String number = req.param("mobile");
            JsonObject owner = user(s, number);
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            if (owner != null && owner != user) {
                return StubServer.fail(1, "该手机号已被绑定");
            }
            if (sms(s, number, "bind", req.param("sms_code")) == null) {
                return StubServer.fail(1, "验证码错误");
            }
            s.data.getAsJsonObject("smsCodes").remove(number);
            user.addProperty("mobile", number);
            user.addProperty("isMobileValid", true);
            return StubServer.ok("userInfo", shown(user));
        };
        s.route("/user/bind_mobile", mobile);
        s.route("/user/update_mobile", mobile);

        s.route("/user/titleList", req -> StubServer.ok("list", s.list("titles")));

        // The user is the one whose id the app sends with every request (user_id).
        s.route("/user/saveCourseCategories", req -> {
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user == null) {
                return StubServer.fail(1, "请先登录");
            }
            if (!req.param("titleId").isEmpty()) {
                if (s.find("titles", "id", req.param("titleId")) == null) {
                    return StubServer.fail(1, "没有这个职称");
                }
                user.addProperty("titleId", req.param("titleId"));
                user.addProperty("isUpdateTitle", true);
            }
            if (!req.param("categories").isEmpty()) {
                user.addProperty("categories", req.param("categories"));
            }
            return StubServer.ok();
        });
    }

    /** The user whose login name or mobile number is {@code name}, or null. */
    static JsonObject user(StubServer s, String name) {
        if (name.isEmpty()) {
            return null;
        }
        JsonObject user = s.find("users", "loginName", name);
        return user != null ? user : s.find("users", "mobile", name);
    }

    /** The user as the app sees it: without the password and the face. */
    static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("face");
        return copy;
    }

    /** The sms code sent to {@code mobile} for {@code type}, if it is {@code code}; else null. */
    private static JsonObject sms(StubServer s, String mobile, String type, String code) {
        JsonObject sms = s.data.getAsJsonObject("smsCodes").getAsJsonObject(mobile);
        if (sms == null || code.isEmpty() || !code.equals(sms.get("code").getAsString()) || !type.equals(sms.get("type").getAsString())) {
            return null;
        }
        return sms;
    }
}
