package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The course page (ApiCourse on the default base "/app/" and on "/" for sectionInfo and
 * submitPlayStatus; ApiApp's favor, unfavor, add_share and ApiComment's list on "/app/"). State:
 * the catalogue's "courses" (sections carry duration and, where the course asks for a face check,
 * takeTimeList), "purchases" (login_name, course_id, expired: courses added free, or an expired
 * one), OrderRoutes' paid "orders", "favors" (login_name, business_id, type), "progress" (one row
 * per user, course, section and package: study_location, finished), "shares", "playStatus" and
 * CornerRoutes' "comments". A course is bought through a paid order or a purchase that has not
 * expired, of the course itself or of the package it is opened from.
 */
final class CourseInfoRoutes {
    private CourseInfoRoutes() {
    }

    static void register(StubServer s) {
        // Status 2: the user's course has expired (and was not bought again).
        s.route("/app/course_info", req -> {
            JsonObject course = s.find("courses", "id", req.param("course_id"));
            if (course == null) {
                return StubServer.fail(1, "课程不存在");
            }
            String login = req.param("login_name");
            String packageId = req.param("package_id");
            boolean bought = bought(s, login, course, packageId);
            if (!bought && expired(s, login, course.get("id").getAsString())) {
                return StubServer.fail(2, "课程已过期");
            }
            JsonObject model = summary(s, login, course, packageId);
            model.addProperty("isBuy", bought);
            model.addProperty("isShowBuy", course.get("currentPrice").getAsDouble() > 0);
            model.addProperty("isFavor", favor(s, login, course.get("id").getAsString(), "course") != null);
            copy(course, model, "preview", "teacher", "expiryDate", "description");
            model.addProperty("studyId", bought ? "st-" + login + "-" + course.get("id").getAsString() : null);
            if (course.has("courseIds")) {
                JsonArray courses = new JsonArray();
                for (JsonElement id : course.getAsJsonArray("courseIds")) {
                    courses.add(summary(s, login, s.find("courses", "id", id.getAsString()), packageId));
                }
                model.add("courses", courses);
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement e : chapters(course)) {
                JsonObject chapter = e.getAsJsonObject();
                JsonArray sections = new JsonArray();
                for (JsonElement se : chapter.getAsJsonArray("sections")) {
                    JsonObject section = se.getAsJsonObject();
                    JsonObject row = progress(s, login, course.get("id").getAsString(), section.get("id").getAsString(), packageId);
                    boolean free = section.get("isFreePlay").getAsBoolean();
                    JsonObject out = new JsonObject();
                    out.addProperty("id", section.get("id").getAsString());
                    out.addProperty("name", section.get("name").getAsString());
                    // Only what may be watched carries its video.
                    out.addProperty("video", bought || free ? videoUrl(s, section) : null);
                    out.addProperty("studyTime", row == null ? 0 : row.get("study_location").getAsDouble());
                    out.addProperty("studyStatus", row == null ? "未学" : row.get("finished").getAsBoolean() ? "已学完" : "学习中");
                    out.addProperty("isFreePlay", free);
                    sections.add(out);
                }
                JsonObject out = new JsonObject();
                out.addProperty("id", chapter.get("id").getAsString());
                out.addProperty("name", chapter.get("name").getAsString());
                out.add("sections", sections);
                chapters.add(out);
            }
            model.add("chapters", chapters);
            return StubServer.ok("course", model);
        });

        // The video of a section and the seconds at which the face is checked while it plays.
        s.route("/sectionInfo", req -> {
            JsonObject course = s.find("courses", "id", req.param("courseId"));
            JsonObject section = course == null ? null : section(course, req.param("sectionId"));
            if (section == null) {
                return StubServer.fail(1, "视频不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("video", videoUrl(s, section));
            info.add("takeTimeList", section.has("takeTimeList") ? section.get("takeTimeList") : new JsonArray());
            return StubServer.ok("data", info);
        });

        // Study time reports, every 30 s of play. Status 1 stops play: the user's course has
        // expired meanwhile (the user is known by the user_id every request carries after sign-in).
        s.route("/course/submitPlayStatus", req -> {
            JsonObject course = courseOfSection(s, req.param("sectionId"));
            if (course == null) {
                return StubServer.fail(1, "视频不存在");
            }
            JsonObject user = s.find("users", "id", req.param("user_id"));
            if (user != null) {
                String login = user.get("loginName").getAsString();
                if (!bought(s, login, course, req.param("packageId")) && expired(s, login, course.get("id").getAsString())) {
                    return StubServer.fail(1, "课程已过期，视频停止播放");
                }
            }
            JsonObject report = new JsonObject();
            report.addProperty("user_id", req.param("user_id"));
            report.addProperty("sectionId", req.param("sectionId"));
            report.addProperty("packageId", req.param("packageId"));
            report.addProperty("studyTime", req.intParam("studyTime", 0));
            s.list("playStatus").add(report);
            return StubServer.ok();
        });

        // Where the user stopped in a section (or in a chapter's own video); a section played to
        // within 5 s of its end is learned, and stays so.
        s.route("/app/course/saveProgress", req -> {
            String login = req.param("login_name");
            if (login.isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            JsonObject course = s.find("courses", "id", req.param("course_id"));
            JsonObject section = course == null ? null : section(course, req.param("section_id"));
            if (section == null) {
                return StubServer.fail(1, "课程不存在");
            }
            String packageId = req.param("package_id");
            if (!bought(s, login, course, packageId)) {
                return StubServer.fail(1, "未购买该课程");
            }
            double location;
            try {
                location = Double.parseDouble(req.param("study_location"));
            } catch (NumberFormatException e) {
                return StubServer.fail(1, "进度有误");
            }
            JsonObject row = progress(s, login, course.get("id").getAsString(), req.param("section_id"), packageId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("login_name", login);
                row.addProperty("course_id", course.get("id").getAsString());
                row.addProperty("section_id", req.param("section_id"));
                row.addProperty("package_id", packageId);
                row.addProperty("finished", false);
                s.list("progress").add(row);
            }
            int duration = section.has("duration") ? section.get("duration").getAsInt() : 0;
            row.addProperty("study_location", location);
            row.addProperty("startTime", req.param("startTime"));
            row.addProperty("finished", row.get("finished").getAsBoolean() || location + 5 >= duration);
            return StubServer.ok();
        });

        // A free course joins the user's courses; one with a price must be bought.
        s.route("/app/course/addFreeGoods", req -> {
            String login = req.param("login_name");
            if (login.isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            JsonObject course = s.find("courses", "id", req.param("course_id"));
            if (course == null) {
                return StubServer.fail(1, "课程不存在");
            }
            if (course.get("currentPrice").getAsDouble() > 0) {
                return StubServer.fail(1, "该课程需购买后学习");
            }
            if (bought(s, login, course, "")) {
                return StubServer.fail(1, "已加入学习");
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("login_name", login);
            purchase.addProperty("course_id", course.get("id").getAsString());
            purchase.addProperty("expired", false);
            s.list("purchases").add(purchase);
            JsonObject answer = StubServer.ok();
            answer.addProperty("message", "加入学习成功");
            return answer;
        });

        s.route("/app/favor", req -> {
            if (req.param("login_name").isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            if (favor(s, req.param("login_name"), req.param("business_id"), req.param("type")) != null) {
                return StubServer.fail(1, "已收藏");
            }
            JsonObject favor = new JsonObject();
            favor.addProperty("login_name", req.param("login_name"));
            favor.addProperty("business_id", req.param("business_id"));
            favor.addProperty("type", req.param("type"));
            favor.addProperty("create_time", now());
            s.list("favors").add(favor);
            return StubServer.ok();
        });

        s.route("/app/unfavor", req -> {
            if (req.param("login_name").isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            JsonObject favor = favor(s, req.param("login_name"), req.param("business_id"), req.param("type"));
            if (favor == null) {
                return StubServer.fail(1, "未收藏");
            }
            s.list("favors").remove(favor);
            return StubServer.ok();
        });

        s.route("/app/add_share", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("login_name", req.param("login_name"));
            share.addProperty("business_id", req.param("business_id"));
            share.addProperty("type", req.param("type"));
            share.addProperty("platform", req.param("platform"));
            s.list("shares").add(share);
            return StubServer.ok();
        });

        // The comments on a course or topic, newest first, page_offset counting pages from 1.
        s.route("/app/comments", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("business_id").getAsString().equals(req.param("business_id"))
                        && c.get("type").getAsString().equals(req.param("type"))) {
                    found.add(0, c);
                }
            }
            int size = Math.max(1, req.intParam("page_size", 10));
            int from = (Math.max(1, req.intParam("page_offset", 1)) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) {
                JsonObject out = new JsonObject();
                copy(found.get(i), out, "id", "nick_name", "content", "create_time");
                list.add(out);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("total", found.size());
            comment.add("list", list);
            return StubServer.ok("comment", comment);
        });
    }

    /** The fields a course and a course inside a package share, with the user's progress. */
    private static JsonObject summary(StubServer s, String login, JsonObject course, String packageId) {
        JsonObject model = new JsonObject();
        copy(course, model, "id", "name", "imageUrl", "type", "currentPrice", "plays");
        int sections = 0, finished = 0;
        for (JsonElement e : chapters(course)) {
            for (JsonElement se : e.getAsJsonObject().getAsJsonArray("sections")) {
                sections++;
                JsonObject row = progress(s, login, course.get("id").getAsString(),
                        se.getAsJsonObject().get("id").getAsString(), packageId);
                if (row != null && row.get("finished").getAsBoolean()) {
                    finished++;
                }
            }
        }
        model.addProperty("progressPercent", sections == 0 ? 0 : (double) finished / sections);
        return model;
    }

    static boolean bought(StubServer s, String login, JsonObject course, String packageId) {
        if (login.isEmpty()) {
            return false;
        }
        String id = course.get("id").getAsString();
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            String owned = p.get("course_id").getAsString();
            if (p.get("login_name").getAsString().equals(login) && !p.get("expired").getAsBoolean()
                    && (owned.equals(id) || owned.equals(packageId) && contains(s, packageId, id))) {
                return true;
            }
        }
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            String owned = o.get("business_id").getAsString();
            if (o.get("login_name").getAsString().equals(login) && "course".equals(o.get("type").getAsString())
                    && "paid".equals(o.get("status").getAsString())
                    && (owned.equals(id) || owned.equals(packageId) && contains(s, packageId, id))) {
                return true;
            }
        }
        return false;
    }

    private static boolean expired(StubServer s, String login, String courseId) {
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("login_name").getAsString().equals(login) && p.get("course_id").getAsString().equals(courseId)
                    && p.get("expired").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(StubServer s, String packageId, String courseId) {
        JsonObject pack = s.find("courses", "id", packageId);
        if (pack == null || !pack.has("courseIds")) {
            return false;
        }
        for (JsonElement id : pack.getAsJsonArray("courseIds")) {
            if (id.getAsString().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject favor(StubServer s, String login, String businessId, String type) {
        for (JsonElement e : s.list("favors")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("login_name").getAsString().equals(login) && f.get("business_id").getAsString().equals(businessId)
                    && f.get("type").getAsString().equals(type)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject progress(StubServer s, String login, String courseId, String sectionId, String packageId) {
        for (JsonElement e : s.list("progress")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("login_name").getAsString().equals(login) && p.get("course_id").getAsString().equals(courseId)
                    && p.get("section_id").getAsString().equals(sectionId) && p.get("package_id").getAsString().equals(packageId)) {
                return p;
            }
        }
        return null;
    }

    private static JsonArray chapters(JsonObject course) {
        return course.has("chapters") ? course.getAsJsonArray("chapters") : new JsonArray();
    }

    /** The section with this id, or a chapter's own video when the id is a chapter's. */
    private static JsonObject section(JsonObject course, String id) {
        for (JsonElement e : chapters(course)) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.get("id").getAsString().equals(id) && chapter.has("video")) {
                return chapter;
            }
            for (JsonElement se : chapter.getAsJsonArray("sections")) {
                if (se.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return se.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject courseOfSection(StubServer s, String sectionId) {
        for (JsonElement e : s.list("courses")) {
            if (section(e.getAsJsonObject(), sectionId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The video's address on this server (the data names it by path). */
    private static String videoUrl(StubServer s, JsonObject section) {
        if (!section.has("video") || section.get("video").isJsonNull()) {
            return null;
        }
        return s.url() + "/" + section.get("video").getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.has(key) ? from.get(key) : JsonNull.INSTANCE);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
