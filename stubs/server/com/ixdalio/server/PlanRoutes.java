package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Training plans (ApiPlan, base "/training/"). State: "plans" (id, name, end_at, image_url,
 * platformId, price, payMethod, show_price, assessValue, tips, select_tips, exams; "courses": the
 * plan's courses by the home's course id, with required, fee, hours and chapters of a duration in
 * seconds; "members": login_name, activated, selected course ids) and "plan_progress" (the study
 * location saved per user, plan, course and chapter). A course's progress is the share of its
 * chapters' time studied.
 */
final class PlanRoutes {
    private PlanRoutes() {
    }

    static void register(StubServer s) {
        s.route("/training/plan_list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (member(plan, req.param("login_name")) != null) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "end_at", "image_url"}) {
                        item.add(key, plan.get(key));
                    }
                    list.add(item);
                }
            }
            return StubServer.ok("list", list);
        });

        // The plan as the user has it, with the selected courses and their progress.
        s.route("/training/plan_info", req -> {
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : member(plan, req.param("login_name"));
            if (member == null) {
                return StubServer.fail(1, "培训计划不存在");
            }
            JsonObject info = info(plan, member);
            JsonArray courses = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray("courses")) {
                JsonObject planCourse = e.getAsJsonObject();
                if (isSelected(member, planCourse.get("id").getAsString())) {
                    courses.add(course(s, plan, planCourse, req.param("login_name")));
                }
            }
            info.add("courses", courses);
            return StubServer.ok("info", info);
        });

        // The courses still open to pick, in pages (page_offset from 1); required=true/false
        // narrows them.
        s.route("/training/unselected_courses", req -> {
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : member(plan, req.param("login_name"));
            if (member == null) {
                return StubServer.fail(1, "培训计划不存在");
            }
            JsonArray open = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray("courses")) {
                JsonObject planCourse = e.getAsJsonObject();
                boolean required = planCourse.get("required").getAsBoolean();
                if (!isSelected(member, planCourse.get("id").getAsString())
                        && (req.param("required").isEmpty() || Boolean.parseBoolean(req.param("required")) == required)) {
                    open.add(course(s, plan, planCourse, req.param("login_name")));
                }
            }
            int size = req.intParam("page_size", 10);
            int from = (req.intParam("page_offset", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < open.size() && i < from + size; i++) {
                page.add(open.get(i));
            }
            JsonObject info = info(plan, member);
            info.add("courses", page);
            return StubServer.ok("info", info);
        });

        // Study progress of a selected course's chapter; a later location replaces an earlier one.
        s.route("/training/save_progress", req -> {
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : member(plan, req.param("login_name"));
            JsonObject planCourse = plan == null ? null : planCourse(plan, req.param("course_id"));
            if (member == null || planCourse == null || !isSelected(member, req.param("course_id"))
                    || chapter(planCourse, req.param("chapter_id")) == null) {
                return StubServer.fail(1, "学习记录不属于该培训计划");
            }
            double location;
            try {
                location = Double.parseDouble(req.param("study_location"));
            } catch (NumberFormatException e) {
                return StubServer.fail(2, "学习位置有误");
            }
            JsonObject record = progress(s, req.param("login_name"), req.param("plan_id"), req.param("course_id"),
                    req.param("chapter_id"));
            if (record == null) {
                record = new JsonObject();
                for (String key : new String[]{"login_name", "plan_id", "course_id", "chapter_id"}) {
                    record.addProperty(key, req.param(key));
                }
                s.list("plan_progress").add(record);
            }
            record.addProperty("study_location", location);
            return StubServer.ok();
        });
    }

    static JsonObject member(JsonObject plan, String login) {
        for (JsonElement e : plan.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("login_name").getAsString().equals(login)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject planCourse(JsonObject plan, String courseId) {
        for (JsonElement e : plan.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isSelected(JsonObject member, String courseId) {
        for (JsonElement e : member.getAsJsonArray("selected")) {
            if (e.getAsString().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject chapter(JsonObject planCourse, String chapterId) {
        for (JsonElement e : planCourse.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(chapterId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject progress(StubServer s, String login, String planId, String courseId, String chapterId) {
        for (JsonElement e : s.list("plan_progress")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("login_name").getAsString().equals(login) && p.get("plan_id").getAsString().equals(planId)
                    && p.get("course_id").getAsString().equals(courseId)
                    && p.get("chapter_id").getAsString().equals(chapterId)) {
                return p;
            }
        }
        return null;
    }

    /** The plan's own fields; status 1 once the member's plan is activated. */
    private static JsonObject info(JsonObject plan, JsonObject member) {
        JsonObject info = new JsonObject();
        info.addProperty("status", member.get("activated").getAsBoolean() ? 1 : 0);
        for (String key : new String[]{"assessValue", "tips", "select_tips", "exams", "show_price", "payMethod"}) {
            info.add(key, plan.get(key));
        }
        return info;
    }

    /** A course of the plan as the app shows it: the home's course with the plan's terms. */
    private static JsonObject course(StubServer s, JsonObject plan, JsonObject planCourse, String login) {
        String id = planCourse.get("id").getAsString();
        JsonObject home = s.find("courses", "id", id);
        double total = 0, studied = 0;
        for (JsonElement e : planCourse.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            double duration = chapter.get("duration").getAsDouble();
            JsonObject p = progress(s, login, plan.get("id").getAsString(), id, chapter.get("id").getAsString());
            total += duration;
            studied += p == null ? 0 : Math.min(duration, p.get("study_location").getAsDouble());
        }
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.add("name", home.get("name"));
        course.add("image_url_s", home.get("imageUrl"));
        course.add("class_hours", planCourse.get("hours"));
        course.addProperty("class_fee", String.format(Locale.ROOT, "%.2f", planCourse.get("fee").getAsDouble()));
        course.add("is_required", planCourse.get("required"));
        course.addProperty("progress", total == 0 ? 0 : (int) Math.round(studied * 100 / total));
        return course;
    }
}
