package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents (ApiDocument, base "/document/"), kept in "documents": categories (by parentId, "0" is
 * the top), columns (by type), the documents themselves and each read. Also the user's platforms
 * (ApiUser.updatePlatform, "/user/switch_platform"), kept in "userPlatforms" by login name and
 * copied into the users at start, so sign-in and my_info carry them.
 */
final class DocumentRoutes {
    private DocumentRoutes() {
    }

    static void register(StubServer s) {
        JsonObject documents = s.data.getAsJsonObject("documents");

        // The sub-categories of category_id ("0" or none: the top ones), in pages.
        s.route("/document/categories", req -> {
            String parent = req.param("category_id").isEmpty() ? "0" : req.param("category_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement c : documents.getAsJsonArray("categories")) {
                if (parent.equals(c.getAsJsonObject().get("parentId").getAsString())) {
                    found.add(c.getAsJsonObject());
                }
            }
            return StubServer.ok("list", page(found, req));
        });

        s.route("/document/columns", req ->
                StubServer.ok("list", select(documents.getAsJsonArray("columns"), "type", req.param("type"))));

        // Each filter given narrows the list; "0" or empty leaves it open.
        s.route("/document/documents", req -> {
            List<JsonObject> found = select(documents.getAsJsonArray("items"), "type", req.param("type"));
            found = select(found, "columnId", req.param("column_id"));
            found = select(found, "categoryId", req.param("category_id"));
            return StubServer.ok("list", page(found, req));
        });

        // Counts the action (such as "read") on the document and answers the document.
        s.route("/document/read", req -> {
            JsonObject document = null;
            for (JsonObject d : select(documents.getAsJsonArray("items"), "columnId", req.param("column_id"))) {
                if (req.param("id").equals(d.get("id").getAsString())) {
                    document = d;
                }
            }
            if (document == null) {
                return StubServer.fail(1, "文档不存在");
            }
            String action = req.param("action").isEmpty() ? "read" : req.param("action");
            JsonObject counts = document.getAsJsonObject("counts");
            counts.addProperty(action, counts.has(action) ? counts.get(action).getAsInt() + 1 : 1);
            JsonObject read = new JsonObject();
            read.addProperty("login_name", req.param("login_name"));
            read.addProperty("id", req.param("id"));
            read.addProperty("action", action);
            documents.getAsJsonArray("reads").add(read);
            return StubServer.ok("document", document);
        });

        for (JsonElement e : s.list("userPlatforms")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject user = UserRoutes.user(s, entry.get("loginName").getAsString());
            if (user != null) {
                user.add("platform", entry.get("platform").deepCopy());
                user.add("activePlatform", entry.get("activePlatform"));
            }
        }

        // Only a platform of the user's own can become the active one.
        s.route("/user/switch_platform", req -> {
            JsonObject user = UserRoutes.user(s, req.param("login_name"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            for (JsonElement p : user.getAsJsonArray("platform")) {
                if (p.getAsJsonObject().get("platformId").getAsString().equals(req.param("platform_id"))) {
                    user.addProperty("activePlatform", req.param("platform_id"));
                    return StubServer.ok("userInfo", UserRoutes.shown(user));
                }
            }
            return StubServer.fail(1, "没有这个平台");
        });
    }

    /** The objects of {@code all} whose {@code key} is {@code value}; all of them when value is empty or "0". */
    private static List<JsonObject> select(Iterable<? extends JsonElement> all, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        boolean open = value.isEmpty() || "0".equals(value);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (open || value.equals(o.get(key).getAsString())) {
                found.add(o);
            }
        }
        return found;
    }

    /** Page page_offset (from 1) of page_size rows. */
    private static JsonArray page(List<JsonObject> all, StubServer.Request req) {
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = (Math.max(1, req.intParam("page_offset", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
