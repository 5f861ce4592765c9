package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages (ApiMessage, base "/message/"): categories in "messageCategories", messages in
 * "messages", each sent to one user ("to", a login name) and marked read by that user.
 */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(StubServer s) {
        // Each category with the user's unread count and its newest message.
        s.route("/message/category", req -> {
            String loginName = req.param("login_name");
            if (UserRoutes.user(s, loginName) == null) {
                return StubServer.fail(1, "请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("messageCategories")) {
                JsonObject category = e.getAsJsonObject();
                String name = category.get("name").getAsString();
                int unread = 0;
                JsonObject newest = null;
                for (JsonObject m : messages(s, loginName, name)) {
                    if (!m.get("is_read").getAsBoolean()) {
                        unread++;
                    }
                    if (newest == null || m.get("create_time").getAsString().compareTo(newest.get("create_time").getAsString()) > 0) {
                        newest = m;
                    }
                }
                JsonObject shown = category.deepCopy();
                shown.addProperty("content", newest == null ? "暂无消息" : newest.get("title").getAsString());
                shown.addProperty("create_time", newest == null ? "" : newest.get("create_time").getAsString());
                shown.addProperty("new_count", unread);
                list.add(shown);
            }
            return StubServer.ok("list", list);
        });

        // The user's messages of one category, newest first.
        s.route("/message/list", req -> {
            String loginName = req.param("login_name");
            if (UserRoutes.user(s, loginName) == null) {
                return StubServer.fail(1, "请先登录");
            }
            if (s.find("messageCategories", "name", req.param("category")) == null) {
                return StubServer.fail(1, "没有这个消息分类");
            }
            List<JsonObject> found = messages(s, loginName, req.param("category"));
            found.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject m : found) {
                list.add(shown(m));
            }
            return StubServer.ok("list", list);
        });

        s.route("/message/read", req -> {
            JsonObject m = message(s, req.param("login_name"), req.param("id"));
            if (m == null || !m.get("category").getAsString().equals(req.param("category"))) {
                return StubServer.fail(1, "消息不存在");
            }
            m.addProperty("is_read", true);
            return StubServer.ok();
        });

        s.route("/message/info", req -> {
            JsonObject m = message(s, req.param("login_name"), req.param("id"));
            if (m == null) {
                return StubServer.fail(1, "消息不存在");
            }
            return StubServer.ok("info", shown(m));
        });
    }

    private static List<JsonObject> messages(StubServer s, String loginName, String category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("to").getAsString().equals(loginName) && m.get("category").getAsString().equals(category)) {
                found.add(m);
            }
        }
        return found;
    }

    private static JsonObject message(StubServer s, String loginName, String id) {
        JsonObject m = s.find("messages", "id", id);
        return m != null && !loginName.isEmpty() && m.get("to").getAsString().equals(loginName) ? m : null;
    }

    /** The message as the app reads it (MessageModel's JSON names). */
    private static JsonObject shown(JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.remove("to");
        copy.remove("category");
        return copy;
    }
}
