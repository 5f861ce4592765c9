/*
 * Seeds the four lists when they are absent. It then registers JSON routes that add and remove
 * topics, comments, votes and uploads in the shared state, and HTML routes that render that state.
 * Topic creation relies on newTopic's checks; when newTopic gives null, failFor reruns those
 * checks in the same order to pick the message. Ids come from count, and every stored text written
 * into a page passes through esc.
 */
package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The community corner (ApiCorner, ApiComment, ApiCommon; default base "/app/") and the H5 pages
 * its WebViews show ("/h5/app/corner/..."). State: "corner_modules", "topics" (a shared course
 * carries source and business_id), "comments" (on topics and courses alike, by business_id and
 * type), "uploads" (the files sent, served back under the URL returned).
 */
final class CornerRoutes {
    private CornerRoutes() {
    }

    static void register(StubServer s) {
        for (String key : new String[]{"corner_modules", "topics", "comments", "uploads"}) {
            if (!s.data.has(key)) {
                s.data.add(key, new JsonArray());
            }
        }

        s.route("/app/corner_module", req -> StubServer.ok("list", s.list("corner_modules")));

        s.route("/app/add_topic", req -> {
            JsonObject topic = newTopic(s, req);
            if (topic == null) {
                return failFor(s, req);
            }
            JsonArray images = new JsonArray();
            for (String image : req.param("images").split(",")) {
                if (!image.isEmpty()) {
                    images.add(image);
                }
            }
            topic.add("images", images);
            s.list("topics").add(topic);
            return StubServer.ok();
        });

        s.route("/app/share_to_topic", req -> {
            JsonObject topic = newTopic(s, req);
            if (topic == null) {
                return failFor(s, req);
            }
            topic.add("images", new JsonArray());
            topic.addProperty("source", req.param("source"));
            topic.addProperty("business_id", req.param("business_id"));
            s.list("topics").add(topic);
            return StubServer.ok();
        });

        s.route("/app/comment", req -> {
            if (req.param("login_name").isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            if (req.param("content").trim().isEmpty()) {
                return StubServer.fail(1, "评论内容不能为空");
            }
            // Only topic comments need an existing target; comments of any other type are accepted
            // for any business_id.
            if ("topic".equals(req.param("type")) && s.find("topics", "id", req.param("business_id")) == null) {
                return StubServer.fail(1, "帖子不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "cm" + (count(s, "comments") + 1));
            comment.addProperty("login_name", req.param("login_name"));
            comment.addProperty("nick_name", req.param("nick_name"));
            comment.addProperty("business_id", req.param("business_id"));
            comment.addProperty("type", req.param("type"));
            comment.addProperty("content", req.param("content"));
            comment.addProperty("create_time", now());
            s.list("comments").add(comment);
            return StubServer.ok();
        });

        s.route("/app/delete_my_comment", req -> {
            JsonObject comment = s.find("comments", "id", req.param("comment_id"));
            if (comment == null || !comment.get("type").getAsString().equals(req.param("type"))) {
                return StubServer.fail(1, "评论不存在");
            }
            if (!comment.get("login_name").getAsString().equals(req.param("login_name"))) {
                return StubServer.fail(1, "只能删除自己的评论");
            }
            s.list("comments").remove(comment);
            return StubServer.ok();
        });

        s.route("/app/add_vote", req -> {
            JsonObject topic = "topic".equals(req.param("type")) ? s.find("topics", "id", req.param("business_id")) : null;
            if (req.param("login_name").isEmpty()) {
                return StubServer.fail(2, "请先登录");
            }
            if (topic == null) {
                return StubServer.fail(1, "帖子不存在");
            }
            JsonArray voters = topic.getAsJsonArray("voters");
            if (voters.contains(new JsonPrimitive(req.param("login_name")))) {
                return StubServer.fail(1, "已经赞过了");
            }
            voters.add(req.param("login_name"));
            return StubServer.ok();
        });

        s.route("/app/upload_file", req -> {
            byte[] file = req.files.get("ufile");
            if (file == null) {
                return StubServer.fail(1, "没有上传文件");
            }
            String url = "res/upload/" + req.param("type") + "/" + (count(s, "uploads") + 1) + ".jpg";
            JsonObject upload = new JsonObject();
            upload.addProperty("url", url);
            upload.addProperty("login_name", req.param("login_name"));
            upload.addProperty("type", req.param("type"));
            upload.addProperty("size", file.length);
            s.list("uploads").add(upload);
            // Each upload adds its own route, so a later request for the returned URL gets these
            // bytes as image/jpeg.
            s.route("/" + url, r -> new StubServer.Raw(file, "image/jpeg"));
            JsonObject image = new JsonObject();
            image.addProperty("image_url", url);
            return StubServer.ok("url", image);
        });

        // The pages: index lists the corners and the newest topics, list one corner's topics,
        // detail one topic with its votes and comments. Their links carry the "target" the app
        // routes by.
        s.route("/h5/app/corner/index.html", req -> {
            StringBuilder body = new StringBuilder("<h1>圈子</h1><ul>");
            for (JsonElement e : s.list("corner_modules")) {
                JsonObject module = e.getAsJsonObject();
                body.append("<li><a href=\"list.html?target=topic_list&id=").append(module.get("id").getAsString()).append("\">")
                        .append(esc(module.get("title").getAsString())).append("</a></li>");
            }
            body.append("</ul>");
            topics(s, body, null);
            return page(body);
        });

        s.route("/h5/app/corner/list.html", req -> {
            JsonObject module = s.find("corner_modules", "id", req.param("id"));
            if (module == null) {
                throw new StubServer.HttpError(404);
            }
            StringBuilder body = new StringBuilder("<h1>").append(esc(module.get("title").getAsString())).append("</h1>");
            topics(s, body, req.param("id"));
            return page(body);
        });

        s.route("/h5/app/corner/detail.html", req -> {
            JsonObject topic = s.find("topics", "id", req.param("topic_id"));
            if (topic == null) {
                throw new StubServer.HttpError(404);
            }
            StringBuilder body = new StringBuilder();
            topic(body, topic, null);
            for (JsonElement e : topic.getAsJsonArray("images")) {
                body.append("<img src=\"/").append(esc(e.getAsString())).append("\">");
            }
            body.append("<p>赞 ").append(topic.getAsJsonArray("voters").size()).append("</p><h2>评论</h2><ul>");
            for (JsonElement e : s.list("comments")) {
                JsonObject comment = e.getAsJsonObject();
                if ("topic".equals(comment.get("type").getAsString()) && comment.get("business_id").getAsString().equals(topic.get("id").getAsString())) {
                    body.append("<li>").append(esc(comment.get("nick_name").getAsString())).append("：")
                            .append(esc(comment.get("content").getAsString())).append("</li>");
                }
            }
            body.append("</ul>");
            return page(body);
        });
    }

    /** A topic from the request's fields, or null when they do not make one. */
    private static JsonObject newTopic(StubServer s, StubServer.Request req) {
        if (req.param("login_name").isEmpty() || req.param("content").trim().isEmpty()
                || s.find("corner_modules", "id", req.param("corner_id")) == null) {
            return null;
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("id", "t" + (count(s, "topics") + 1));
        topic.addProperty("corner_id", req.param("corner_id"));
        topic.addProperty("login_name", req.param("login_name"));
        topic.addProperty("content", req.param("content"));
        topic.addProperty("create_time", now());
        topic.add("voters", new JsonArray());
        return topic;
    }

    private static JsonObject failFor(StubServer s, StubServer.Request req) {
        if (req.param("login_name").isEmpty()) {
            return StubServer.fail(2, "请先登录");
        } else if (req.param("content").trim().isEmpty()) {
            return StubServer.fail(1, "内容不能为空");
        }
        return StubServer.fail(1, "话题不存在");
    }

    /** A number above every id the list has held, so that ids stay unique after a removal. */
    private static int count(StubServer s, String list) {
        // Non-digits are stripped, so "t3" gives 3. Example: with t1 and t3 left after a removal,
        // max is 3 and size is 2, so the next id is t4 rather than a second t3.
        int max = 0;
        for (JsonElement e : s.list(list)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null) {
                max = Math.max(max, Integer.parseInt(id.getAsString().replaceAll("\\D", "")));
            }
        }
        return Math.max(max, s.list(list).size());
    }

    /** The topics of one corner (all when null), newest first, each linking to its page. */
    private static void topics(StubServer s, StringBuilder body, String cornerId) {
        body.append("<ul>");
        JsonArray topics = s.list("topics");
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject topic = topics.get(i).getAsJsonObject();
            if (cornerId == null || cornerId.equals(topic.get("corner_id").getAsString())) {
                body.append("<li>");
                topic(body, topic, "detail.html?target=topic_info&topic_id=" + topic.get("id").getAsString());
                body.append("</li>");
            }
        }
        body.append("</ul>");
    }

    /** Author, time and text of a topic (the text links to {@code link} when given), and what it shares. */
    private static void topic(StringBuilder body, JsonObject topic, String link) {
        String content = esc(topic.get("content").getAsString());
        body.append("<p>").append(esc(topic.get("login_name").getAsString())).append(" ")
                .append(esc(topic.get("create_time").getAsString())).append("</p><p>")
                .append(link == null ? content : "<a href=\"" + link + "\">" + content + "</a>").append("</p>");
        String source = topic.has("source") ? topic.get("source").getAsString() : "";
        String businessId = topic.has("business_id") ? esc(topic.get("business_id").getAsString()) : "";
        if ("course".equals(source)) {
            body.append("<a href=\"detail.html?target=course_info&course_id=").append(businessId).append("\">查看课程</a>");
        } else if ("topic".equals(source)) {
            body.append("<a href=\"detail.html?target=topic_info&topic_id=").append(businessId).append("\">查看原帖</a>");
        }
    }

    private static StubServer.Raw page(StringBuilder body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>圈子</title></head><body>" + body + "</body></html>";
        return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * The ampersand is replaced first, so the entities that the later replacements insert are not
     * escaped twice.
     */
    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
