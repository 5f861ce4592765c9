package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own page (ApiUser my_info and update_user on "/user/", its lists on "/app/", the mock
 * papers of ApiPaper on "/app/exam/", and the H5 pages of my topics and favoured topics). State:
 * UserRoutes' "users" (plus an optional classNum), CourseInfoRoutes' "purchases", "favors" and
 * "progress", OrderRoutes' paid "orders", CornerRoutes' "comments" and "topics", MessageRoutes'
 * "messages", and "customButtons", "papers" (of a type) and "paperRecords" (userId, examId, id,
 * status). my_info and update_user answer as UserRoutes' do, with the counts, buttons and avatar
 * added: MyRoutes comes after UserRoutes in StubServer.AREAS, so these take their place.
 */
final class MyRoutes {
    private MyRoutes() {
    }

    static void register(StubServer s) {
        s.route("/user/my_info", req -> {
            JsonObject user = UserRoutes.user(s, req.param("login_name"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            String login = user.get("loginName").getAsString();
            JsonObject count = new JsonObject();
            count.addProperty("course", myCourses(s, login).size());
            count.addProperty("classNum", user.has("classNum") ? user.get("classNum").getAsInt() : 0);
            int exams = 0;
            for (JsonElement e : s.list("papers")) {
                if (!"Finished".equals(paper(s, user.get("id").getAsString(), e.getAsJsonObject()).get("userExamStatus").getAsString())) {
                    exams++;
                }
            }
            count.addProperty("examNum", exams);
            int unread = 0;
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (login.equals(m.get("to").getAsString()) && !m.get("is_read").getAsBoolean()) {
                    unread++;
                }
            }
            count.addProperty("message", unread);
            return StubServer.ok("userInfo", UserRoutes.shown(user), "count", count, "customButtons", s.list("customButtons"));
        });

        // Multipart: the fields sent are changed; a nick name confirms the user's info; an avatar
        // file is kept and served under res/avatar/.
        s.route("/user/update_user", req -> {
            JsonObject user = UserRoutes.user(s, req.param("login_name"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            if (!req.param("nick_name").isEmpty()) {
                user.addProperty("nickName", req.param("nick_name"));
                user.addProperty("isNeedUpdate", false);
            }
            for (String field : new String[]{"signature", "sex", "tags"}) {
                if (!req.param(field).isEmpty()) {
                    user.addProperty(field, req.param(field));
                }
            }
            byte[] avatar = req.files.get("avatar");
            if (avatar != null) {
                String url = "res/avatar/" + user.get("id").getAsString() + "-" + System.nanoTime() + ".jpg";
                s.route("/" + url, r -> new StubServer.Raw(avatar, "image/jpeg"));
                user.addProperty("avatarUrl", url);
            }
            return StubServer.ok("userInfo", UserRoutes.shown(user));
        });

        s.route("/app/my_courses", req -> StubServer.ok("list", page(myCourses(s, req.param("login_name")), req)));

        s.route("/app/my_favor_course", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("favors")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject course = s.find("courses", "id", f.get("business_id").getAsString());
                if (f.get("login_name").getAsString().equals(req.param("login_name")) && "course".equals(f.get("type").getAsString()) && course != null) {
                    found.add(0, entity(s, req.param("login_name"), course, false));
                }
            }
            return StubServer.ok("list", page(found, req));
        });

        s.route("/app/my_topic_comments", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("login_name").getAsString().equals(req.param("login_name")) && "topic".equals(c.get("type").getAsString())) {
                    JsonObject out = new JsonObject();
                    for (String key : new String[]{"id", "content", "create_time"}) {
                        out.add(key, c.get(key));
                    }
                    found.add(0, out);
                }
            }
            return StubServer.ok("list", page(found, req));
        });

        // The papers of ?type=, each with the status of the user whose id comes with every request.
        s.route("/app/exam/paper_list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.list("papers")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(req.param("type"))) {
                    rows.add(paper(s, req.param("userId"), e.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("rows", rows);
            data.addProperty("total", rows.size());
            return StubServer.ok("data", data);
        });

        // The H5 lists of my topics and my favoured topics; showDelete(bool) marks the page.
        s.route("/h5/app/corner/my_topic.html", req -> topicPage(s, req.param("login_name"), false));
        s.route("/h5/app/corner/my_favor.html", req -> topicPage(s, req.param("login_name"), true));
    }

    /** The user's bought courses as CourseEntity, in progress first, ended after. */
    private static List<JsonObject> myCourses(StubServer s, String login) {
        List<JsonObject> inProgress = new ArrayList<>();
        List<JsonObject> ended = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject course = s.find("courses", "id", p.get("course_id").getAsString());
            if (p.get("login_name").getAsString().equals(login) && course != null && !seen.contains(p.get("course_id").getAsString())) {
                seen.add(p.get("course_id").getAsString());
                boolean expired = p.get("expired").getAsBoolean() && !CourseInfoRoutes.bought(s, login, course, "");
                (expired ? ended : inProgress).add(entity(s, login, course, expired));
            }
        }
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject course = s.find("courses", "id", o.get("business_id").getAsString());
            if (o.get("login_name").getAsString().equals(login) && "course".equals(o.get("type").getAsString())
                    && "paid".equals(o.get("status").getAsString()) && course != null && !seen.contains(course.get("id").getAsString())) {
                seen.add(course.get("id").getAsString());
                inProgress.add(entity(s, login, course, false));
            }
        }
        inProgress.addAll(ended);
        return inProgress;
    }

    /** A course as the app's CourseEntity, with the user's share of finished sections. */
    private static JsonObject entity(StubServer s, String login, JsonObject course, boolean expired) {
        String id = course.get("id").getAsString();
        int sections = 0, finished = 0;
        for (JsonElement ch : course.has("chapters") ? course.getAsJsonArray("chapters") : new JsonArray()) {
            for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("sections")) {
                sections++;
                for (JsonElement e : s.list("progress")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("login_name").getAsString().equals(login) && p.get("course_id").getAsString().equals(id)
                            && p.get("section_id").getAsString().equals(se.getAsJsonObject().get("id").getAsString())
                            && p.get("finished").getAsBoolean()) {
                        finished++;
                        break;
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("name", course.get("name"));
        out.add("image_url", course.get("imageUrl"));
        out.add("plays", course.get("plays"));
        out.add("tags", course.get("tags"));
        out.addProperty("is_expired", expired);
        out.addProperty("progress_percent", sections == 0 ? 0 : (double) finished / sections);
        out.addProperty("status", "0");
        out.addProperty("expiry_date", course.get("expiryDate").getAsString());
        return out;
    }

    /** A paper row of PaperListModel's JSON, with the user's last record. */
    private static JsonObject paper(StubServer s, String userId, JsonObject paper) {
        JsonObject row = paper.deepCopy();
        row.remove("type");
        row.addProperty("lastExamRecordId", "");
        row.addProperty("userExamStatus", "NotStarted");
        for (JsonElement e : s.list("paperRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsString().equals(userId) && r.get("examId").equals(paper.get("examId"))) {
                row.add("lastExamRecordId", r.get("id"));
                row.add("userExamStatus", r.get("status"));
            }
        }
        return row;
    }

    /** One page of {@code all}: page_offset counts pages from 1, page_size rows each. */
    private static JsonArray page(List<JsonObject> all, StubServer.Request req) {
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = (Math.max(1, req.intParam("page_offset", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private static StubServer.Raw topicPage(StubServer s, String login, boolean favoured) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + "<script>function showDelete(on){document.body.className=on?'delete':''}</script><ul>");
        for (JsonElement e : s.list("topics")) {
            JsonObject topic = e.getAsJsonObject();
            boolean mine = favoured ? favoured(s, login, topic) : login.equals(topic.get("login_name").getAsString());
            if (mine) {
                html.append("<li><a href=\"detail.html?target=topic_info&topic_id=").append(topic.get("id").getAsString()).append("\">")
                        .append(topic.get("content").getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</a></li>");
            }
        }
        html.append("</ul></body></html>");
        return new StubServer.Raw(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static boolean favoured(StubServer s, String login, JsonObject topic) {
        for (JsonElement e : s.list("favors")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("login_name").getAsString().equals(login) && "topic".equals(f.get("type").getAsString())
                    && f.get("business_id").equals(topic.get("id"))) {
                return true;
            }
        }
        return false;
    }
}
