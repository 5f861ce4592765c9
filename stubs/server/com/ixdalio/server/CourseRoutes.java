package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Course catalogue (ApiCourse, ApiHome; default base "/app/"): the category tree, the course list
 * with its filters and pages, module lists, related courses and the global search. State:
 * "categories" (a tree: id, name, list), "courses" (keys of the app's course models, plus the
 * catalogue's own categoryId, createdAt, courseIds of a package), "modules" (id, name, courseIds),
 * and the corner's "topics" for the global search.
 */
final class CourseRoutes {
    private CourseRoutes() {
    }

    static void register(StubServer s) {
        // category_id empty: the whole tree (with_sub=false leaves the sub lists out); else the
        // children of that category.
        s.route("/app/course/categories", req -> {
            String id = req.param("category_id");
            JsonArray tree = s.list("categories");
            JsonArray answer = id.isEmpty() ? tree : children(tree, id);
            if (answer == null) {
                return StubServer.fail(1, "分类不存在");
            }
            if (!Boolean.parseBoolean(req.param("with_sub"))) {
                JsonArray flat = new JsonArray();
                for (JsonElement e : answer) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.add("list", new JsonArray());
                    flat.add(c);
                }
                answer = flat;
            }
            return StubServer.ok("list", answer);
        });

        // Filters: category_id (the category and all below it), word (in the name), ispackage
        // ("0" single courses, "1" packages), price ("charge", "free"), sort ("new", "hot").
        s.route("/app/courses", req -> {
            Set<String> categories = null;
            if (!req.param("category_id").isEmpty()) {
                categories = new HashSet<>();
                collect(s.list("categories"), req.param("category_id"), false, categories);
                categories.add(req.param("category_id"));
            }
            String word = req.param("word");
            String pack = req.param("ispackage");
            String price = req.param("price");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                boolean isPackage = "package".equals(str(c, "type"));
                double cost = c.get("currentPrice").getAsDouble();
                if ((categories == null || categories.contains(str(c, "categoryId")))
                        && str(c, "name").contains(word)
                        && (pack.isEmpty() || pack.equals(isPackage ? "1" : "0"))
                        && (price.isEmpty() || ("free".equals(price) ? cost == 0 : cost > 0))) {
                    found.add(c);
                }
            }
            if ("new".equals(req.param("sort"))) {
                found.sort(Comparator.comparing((JsonObject c) -> str(c, "createdAt")).reversed());
            } else if ("hot".equals(req.param("sort"))) {
                found.sort(Comparator.comparingInt((JsonObject c) -> c.get("plays").getAsInt()).reversed());
            }
            return StubServer.ok("list", listItems(page(found, req)));
        });

        s.route("/app/module_course_list", req -> {
            JsonObject module = s.find("modules", "id", req.param("module_id"));
            if (module == null) {
                return StubServer.fail(1, "模块不存在");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement id : module.getAsJsonArray("courseIds")) {
                found.add(s.find("courses", "id", id.getAsString()));
            }
            return StubServer.ok("list", listItems(page(found, req)));
        });

        // Courses other than course_id that share its category, teacher or one of its tags.
        s.route("/app/related_courses", req -> {
            Set<String> tags = new HashSet<>();
            for (String tag : req.param("tag").split("\\|")) {
                if (!tag.isEmpty()) {
                    tags.add(tag);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "id").equals(req.param("course_id"))) {
                    continue;
                }
                boolean related = str(c, "categoryId").equals(req.param("category_id"))
                        || (!req.param("teacher").isEmpty() && str(c, "teacher").equals(req.param("teacher")));
                for (String tag : str(c, "tags").split("\\|")) {
                    related |= tags.contains(tag);
                }
                if (related) {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("id", str(c, "id"));
                    entity.addProperty("name", str(c, "name"));
                    entity.addProperty("image_url", str(c, "imageUrl"));
                    entity.add("plays", c.get("plays"));
                    entity.addProperty("tags", str(c, "tags"));
                    list.add(entity);
                }
            }
            return StubServer.ok("list", list);
        });

        // Courses whose name and topics whose content hold the word.
        s.route("/app/global_search", req -> {
            String word = req.param("word");
            JsonArray courses = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "name").contains(word)) {
                    courses.add(found(str(c, "id"), str(c, "name"), str(c, "imageUrl")));
                }
            }
            JsonArray topics = new JsonArray();
            if (s.data.has("topics")) {
                for (JsonElement e : s.list("topics")) {
                    JsonObject t = e.getAsJsonObject();
                    if (str(t, "content").contains(word)) {
                        JsonArray images = t.has("images") ? t.getAsJsonArray("images") : new JsonArray();
                        topics.add(found(str(t, "id"), str(t, "content"), images.size() == 0 ? "" : images.get(0).getAsString()));
                    }
                }
            }
            return StubServer.ok("courses", courses, "topics", topics);
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The children of the category id anywhere in the tree, or null when there is none. */
    private static JsonArray children(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            JsonArray list = c.has("list") ? c.getAsJsonArray("list") : new JsonArray();
            if (str(c, "id").equals(id)) {
                return list;
            }
            JsonArray below = children(list, id);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    /** Adds the ids of everything below the category id (all of tree once under it) to into. */
    private static void collect(JsonArray tree, String id, boolean under, Set<String> into) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            boolean in = under || str(c, "id").equals(id);
            if (in) {
                into.add(str(c, "id"));
            }
            if (c.has("list")) {
                collect(c.getAsJsonArray("list"), id, in, into);
            }
        }
    }

    /** Page page_offset (from 1) of page_size rows. */
    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request req) {
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = (Math.max(1, req.intParam("page_offset", 1)) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static JsonArray listItems(List<JsonObject> courses) {
        JsonArray list = new JsonArray();
        for (JsonObject c : courses) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "plays", "imageUrl", "testHours", "orgName"}) {
                item.add(key, c.get(key));
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject found(String id, String title, String image) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("image", image);
        return o;
    }
}
