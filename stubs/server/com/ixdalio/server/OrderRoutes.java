package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * Orders and payment (ApiOrder, base "/payment/"). State: "orders" (the keys of the app's order
 * list model, plus login_name, status "unpaid" / "paid" / "cancelled", business_id: the course an
 * order buys), "cards" (activation cards: no, pass, plan_id, used), "pay_accounts" (the merchant ids
 * the pay info is signed for), and PlanRoutes' "plans". A new order is unpaid; it is paid only by an
 * activation card here (Alipay and WeChat answer on the device, where nothing pays).
 */
final class OrderRoutes {
    /** Payment methods as the app names them (Payment.showBottomSheetPay). */
    static final String ALIPAY = "zhifubao", WECHAT = "weixin", CARD = "jihuoka";

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        // A course order: the user's unpaid order for the course is made once and reused.
        s.route("/payment/add_course_order", req -> {
            JsonObject user = s.find("users", "loginName", req.param("login_name"));
            JsonObject course = s.find("courses", "id", req.param("id"));
            if (user == null || course == null) {
                return StubServer.fail(1, user == null ? "用户不存在" : "课程不存在");
            }
            JsonObject order = unpaidOrder(s, req.param("login_name"), "course", course.get("id").getAsString());
            if (order == null) {
                JsonArray methods = new JsonArray();
                methods.add(ALIPAY);
                methods.add(WECHAT);
                order = newOrder(s, req.param("login_name"), "course", course.get("id").getAsString(), null,
                        s.data.getAsJsonObject("pay_accounts").get("platform_id").getAsString(),
                        course.get("currentPrice").getAsDouble(), methods);
                order.get("items").getAsJsonArray().add(item(course.get("name").getAsString(),
                        course.get("currentPrice").getAsDouble(), course.get("imageUrl").getAsString()));
            }
            JsonObject answer = new JsonObject();
            answer.add("orderId", order.get("id"));
            answer.add("platformId", order.get("platformId"));
            answer.add("orderNumber", order.get("no"));
            return StubServer.ok("order", answer);
        });

        // A plan order: the plan's price, payable as the plan allows (payMethod 0 Alipay, 1 card,
        // 2 both); only for a member whose plan is not yet activated.
        s.route("/payment/create_plan_order", req -> {
            String login = req.param("login_name");
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : PlanRoutes.member(plan, login);
            if (member == null) {
                return StubServer.fail(1, "培训计划不存在");
            }
            if (member.get("activated").getAsBoolean()) {
                return StubServer.fail(2, "培训计划已激活");
            }
            JsonObject order = unpaidOrder(s, login, "plan", plan.get("id").getAsString());
            if (order == null) {
                int payMethod = plan.get("payMethod").getAsInt();
                JsonArray methods = new JsonArray();
                if (payMethod == 0 || payMethod == 2) {
                    methods.add(ALIPAY);
                }
                if (payMethod == 1 || payMethod == 2) {
                    methods.add(CARD);
                }
                order = newOrder(s, login, "plan", plan.get("id").getAsString(), plan.get("id").getAsString(),
                        plan.get("platformId").getAsString(), plan.get("price").getAsDouble(), methods);
                order.get("items").getAsJsonArray().add(item(plan.get("name").getAsString(),
                        plan.get("price").getAsDouble(), plan.get("image_url").getAsString()));
            }
            return StubServer.ok("order", planOrder(order));
        });

        // A course picked in an activated plan: a free one moves into the plan at once (the answer
        // has no order); one with a fee gets an unpaid order.
        s.route("/payment/select_course", req -> {
            String login = req.param("login_name");
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : PlanRoutes.member(plan, login);
            JsonObject planCourse = plan == null ? null : PlanRoutes.planCourse(plan, req.param("course_id"));
            if (member == null || planCourse == null) {
                return StubServer.fail(1, "课程不在该培训计划中");
            }
            if (!member.get("activated").getAsBoolean()) {
                return StubServer.fail(2, "培训计划尚未激活");
            }
            if (PlanRoutes.isSelected(member, req.param("course_id"))) {
                return StubServer.fail(3, "该课程已选");
            }
            double fee = planCourse.get("fee").getAsDouble();
            if (fee == 0) {
                member.getAsJsonArray("selected").add(req.param("course_id"));
                return StubServer.ok();
            }
            JsonObject order = unpaidOrder(s, login, "plan_course", req.param("course_id"));
            if (order == null) {
                JsonArray methods = new JsonArray();
                methods.add(ALIPAY);
                order = newOrder(s, login, "plan_course", req.param("course_id"), plan.get("id").getAsString(),
                        plan.get("platformId").getAsString(), fee, methods);
                JsonObject course = s.find("courses", "id", req.param("course_id"));
                order.get("items").getAsJsonArray().add(item(course.get("name").getAsString(), fee,
                        course.get("imageUrl").getAsString()));
            }
            return StubServer.ok("order", planOrder(order));
        });

        // The signed pay info of an unpaid order: Alipay's order string as it is, WeChat's
        // request as Base64 JSON.
        s.route("/payment/get_pay_info", req -> {
            JsonObject order = s.find("orders", "id", req.param("order_id"));
            if (order == null || !order.get("login_name").getAsString().equals(req.param("login_name"))) {
                return StubServer.fail(1, "订单不存在");
            }
            if (!"unpaid".equals(order.get("status").getAsString())) {
                return StubServer.fail(2, "订单不是待支付状态");
            }
            String type = req.param("pay_type");
            String method = "alipay".equals(type) ? ALIPAY : "weixin".equals(type) ? WECHAT : "";
            if (!order.getAsJsonArray("payMethods").contains(new JsonPrimitive(method))) {
                return StubServer.fail(3, "该订单不支持此支付方式");
            }
            JsonObject accounts = s.data.getAsJsonObject("pay_accounts");
            String amount = String.format(Locale.ROOT, "%.2f", order.get("amount").getAsDouble());
            if (method.equals(ALIPAY)) {
                String content = "app_id=" + accounts.get("alipay_app_id").getAsString()
                        + "&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + order.get("no").getAsString()
                        + "\",\"total_amount\":\"" + amount + "\"}";
                // The signature here is a plain SHA-256 hex digest of the content. Alipay's app
                // payment instead signs the sorted parameters with RSA2 and also sends charset,
                // sign_type, timestamp and version. So this string passes only where the signature
                // is not checked.
                return StubServer.ok("payInfo", content + "&sign=" + sign(content));
            }
            JsonObject request = new JsonObject();
            request.addProperty("appid", accounts.get("wechat_app_id").getAsString());
            request.addProperty("partnerid", accounts.get("wechat_partner_id").getAsString());
            // WeChat Pay issues the prepay id from its unified order call. This stub makes one up
            // from the order number.
            request.addProperty("prepayid", "wx" + order.get("no").getAsString());
            request.addProperty("package", "Sign=WXPay");
            request.addProperty("noncestr", sign(order.get("no").getAsString()).substring(0, 16));
            request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs the sorted key=value pairs with the merchant key as upper-case MD5
            // or HMAC-SHA256. This stub hashes the JSON text with SHA-256 instead, and the result
            // is not a signature WeChat would accept.
            request.addProperty("sign", sign(request.toString()));
            return StubServer.ok("payInfo", Base64.getEncoder().encodeToString(
                    request.toString().getBytes(StandardCharsets.UTF_8)));
        });

        // An activation card pays the user's unpaid order of the card's plan and activates the
        // plan; a wrong, used or other plan's card fails.
        s.route("/payment/card_pay", req -> {
            String login = req.param("login_name");
            JsonObject card = s.find("cards", "no", req.param("card_no"));
            if (card == null || !card.get("pass").getAsString().equals(req.param("card_pass"))) {
                return StubServer.fail(1, "卡号或激活码错误");
            }
            if (card.get("used").getAsBoolean()) {
                return StubServer.fail(2, "该激活卡已被使用");
            }
            if (!card.get("plan_id").getAsString().equals(req.param("plan_id"))) {
                return StubServer.fail(3, "该激活卡不能用于此培训计划");
            }
            JsonObject plan = s.find("plans", "id", req.param("plan_id"));
            JsonObject member = plan == null ? null : PlanRoutes.member(plan, login);
            if (member == null) {
                return StubServer.fail(4, "培训计划不存在");
            }
            card.addProperty("used", true);
            card.addProperty("used_by", login);
            JsonObject order = unpaidOrder(s, login, "plan", req.param("plan_id"));
            if (order != null) {
                order.addProperty("status", "paid");
                order.addProperty("unPay", false);
                order.addProperty("statusDescription", "已支付（激活卡）");
            }
            member.addProperty("activated", true);
            return StubServer.ok();
        });

        s.route("/payment/cancel_order", req -> {
            JsonObject order = s.find("orders", "id", req.param("order_id"));
            if (order == null || !order.get("login_name").getAsString().equals(req.param("login_name"))
                    || !"unpaid".equals(order.get("status").getAsString())) {
                return StubServer.fail(1, "订单不存在或不能取消");
            }
            order.addProperty("status", "cancelled");
            order.addProperty("unPay", false);
            order.addProperty("statusDescription", "已取消");
            return StubServer.ok();
        });

        // order_status 0: unpaid, 1: paid; newest first, in pages of page_size from page_offset 1.
        s.route("/payment/order_list", req -> {
            String status = req.intParam("order_status", 0) == 1 ? "paid" : "unpaid";
            JsonArray mine = new JsonArray();
            JsonArray orders = s.list("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (o.get("login_name").getAsString().equals(req.param("login_name"))
                        && o.get("status").getAsString().equals(status)) {
                    mine.add(o);
                }
            }
            int size = req.intParam("page_size", 10);
            int from = (req.intParam("page_offset", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < mine.size() && i < from + size; i++) {
                page.add(mine.get(i));
            }
            return StubServer.ok("list", page);
        });
    }

    private static JsonObject unpaidOrder(StubServer s, String login, String type, String businessId) {
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("login_name").getAsString().equals(login) && o.get("type").getAsString().equals(type)
                    && o.get("business_id").getAsString().equals(businessId)
                    && "unpaid".equals(o.get("status").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject newOrder(StubServer s, String login, String type, String businessId, String planId,
                                       String platformId, double amount, JsonArray payMethods) {
        JsonArray orders = s.list("orders");
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("id", "o" + (orders.size() + 1));
        o.addProperty("no", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now)
                + String.format(Locale.ROOT, "%04d", orders.size() + 1));
        o.addProperty("login_name", login);
        o.addProperty("type", type);
        o.addProperty("business_id", businessId);
        o.addProperty("planId", planId);
        o.addProperty("platformId", platformId);
        o.add("payMethods", payMethods);
        o.addProperty("status", "unpaid");
        o.addProperty("unPay", true);
        o.addProperty("amount", amount);
        o.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
        o.addProperty("info", "");
        o.addProperty("statusDescription", "待支付");
        o.add("items", new JsonArray());
        orders.add(o);
        return o;
    }

    private static JsonObject item(String name, double price, String imageUrl) {
        JsonObject item = new JsonObject();
        item.addProperty("goodsName", name);
        item.addProperty("price", price);
        item.addProperty("imageUrl", imageUrl);
        return item;
    }

    private static JsonObject planOrder(JsonObject order) {
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("id"));
        answer.add("price", order.get("amount"));
        answer.add("platformId", order.get("platformId"));
        answer.add("orderNumber", order.get("no"));
        return answer;
    }

    private static String sign(String content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
