/*
 * Drives the order, activation-card and my-orders screens under Robolectric against the signed-in
 * stub server, checking both what each screen shows and the order and card records on the server.
 * The records that server.find returns are read again after the screens act, and the tests expect
 * them to show later changes, such as an order turning paid. Several tests hold the server's
 * monitor so requests go unanswered while screens are destroyed, then use answered to wait for
 * those requests and their late answers, which must be dropped without a crash or a toast. The
 * main looper is advanced by hand through frames so posted and delayed work runs.
 */
package com.ixdalio.rx.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.payment.model.PlanOrderConfiguration;
import com.ixdalio.rx.payment.ui.ActivateCardPayActivity;
import com.ixdalio.rx.payment.ui.CreateOrderActivity;
import com.ixdalio.rx.payment.ui.UserOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 (orders and payment) and J23 (my orders). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SignedInServerTest {

    /**
     * Advances the paused main looper by the given simulated time, running the tasks posted or
     * delayed within it; frames(2100) below lets a delayed success page appear.
     */
    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search for a shown TextView whose text contains the given text; hidden views
     * never match, and the first match ends the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the server got {@code count} requests for {@code path}, then lets their answers arrive. */
    private void answered(String path, int count) {
        TestUtil.waitFor(() -> {
            synchronized (server.log) {
                // The server thread appends to log, so it is read under its lock; the count must
                // equal count exactly, so an extra request for the path keeps this wait from
                // ending.
                return server.log.stream().filter(line -> line.contains(path)).count() == count;
            }
        });
        // Nothing signals when the answers have been handled, so a fixed 500 ms of wall time gives
        // them room to arrive.
        long end = System.currentTimeMillis() + 500;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
    }

    private JsonObject order(String number) {
        return server.find("orders", "no", number);
    }

    /** The order screen a course page's buy opens, once the order is made and its course shown. */
    private CreateOrderActivity courseOrder(String courseId) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Payment.courseOrder(page, LOGIN, courseId);
        CreateOrderActivity screen = (CreateOrderActivity) TestUtil.follow(page);
        TextView buy = screen.findViewById(R.id.payment_buy);
        // The pay button gets its price text only once the screen is ready, which makes that text
        // the ready signal.
        TestUtil.waitFor(() -> buy.getText().toString().startsWith("立即支付 ￥"));
        return screen;
    }

    private static String orderNumber(Activity screen) {
        // Strips the order-number label; an empty result means no order has been created yet,
        // which the tests poll on.
        return ((TextView) screen.findViewById(R.id.payment_order_number)).getText().toString().replace("订单号：", "");
    }

    @Test
    public void courseOrderIsShownAndNeitherAlipayNorWeChatPaysIt() throws Exception {
        CreateOrderActivity screen = courseOrder("c1");
        assertEquals("立即支付 ￥35.00", ((TextView) screen.findViewById(R.id.payment_buy)).getText().toString());
        // The order record is fetched once and read again after each payment attempt, so both
        // attempts must leave it unpaid.
        JsonObject order = order(orderNumber(screen));
        assertEquals("c1", order.get("business_id").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());

        // Alipay (the billing stand-in) answers unpaid.
        screen.findViewById(R.id.payment_bottom_sheet_alipay_layout).performClick();
        screen.findViewById(R.id.payment_buy).performClick();
        // A failed payment must toast and leave the waiting dialog dismissed.
        TestUtil.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("unpaid", order.get("status").getAsString());

        // The real WeChat SDK finds no WeChat app: the code tells so and reports a failure.
        ShadowToast.reset();
        // The toast was reset just before, so this wait cannot match the earlier attempt's failure
        // toast.
        screen.findViewById(R.id.payment_bottom_sheet_wechat_pay_layout).performClick();
        screen.findViewById(R.id.payment_buy).performClick();
        TestUtil.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // This time a tips dialog stays up alongside the failure toast, unlike the first attempt.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("您还没有安装微信，无法使用微信支付",
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void activationCardPaysThePlanOrderAndTheSuccessPageShows() throws Exception {
        PlanOrderConfiguration config = new PlanOrderConfiguration();
        config.setLoginName(LOGIN);
        config.setPlanId("p2");
        config.setPlanName("2024年焊工技能提升计划");
        config.setShowPrice(true);
        config.setShowActivateCard(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Payment.planOrder(page, config);
        CreateOrderActivity screen = (CreateOrderActivity) TestUtil.follow(page);
        // A plan order has no course to wait for, so the order number showing is the ready signal.
        TestUtil.waitFor(() -> !orderNumber(screen).isEmpty());
        JsonObject order = order(orderNumber(screen));

        screen.findViewById(R.id.payment_bottom_sheet_activate_card_layout).performClick();
        screen.findViewById(R.id.payment_buy).performClick();
        // Lets the click's posted work start the card screen for a result.
        frames(10);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The card screen is built from the very intent the order screen asked with, so it sees
        // the extras the order screen set.
        ActivateCardPayActivity card = Robolectric.buildActivity(ActivateCardPayActivity.class, asked.intent).setup().get();
        ((TextInputLayout) card.findViewById(R.id.payment_card_number)).getEditText().setText("RX20240001");
        EditText code = ((TextInputLayout) card.findViewById(R.id.payment_activation_code)).getEditText();
        // A wrong code must toast an error and keep the card screen open for another try.
        code.setText("000000");
        card.findViewById(R.id.payment_buy).performClick();
        TestUtil.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("卡号或激活码错误"));
        assertFalse(card.isFinishing());

        // With the code the stub accepts for this card, the screen must finish with RESULT_OK.
        code.setText("246810");
        card.findViewById(R.id.payment_buy).performClick();
        TestUtil.waitFor(card::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // Robolectric does not pass results between separately built activities, so the order
        // screen is handed the card screen's result directly.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Over two seconds of looper time pass so the delayed success page can appear.
        frames(2100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payment_pay_success_view_plan_layout).getVisibility());
        assertEquals("paid", order.get("status").getAsString());
        // Paying also marks the card record used on the server.
        assertTrue(server.find("cards", "no", "RX20240001").get("used").getAsBoolean());
    }

    @Test
    public void anInvalidPlanOrderShowsItsTipWithoutTheWaitingDialog() throws Exception {
        // A plan order built from a default configuration must show its incomplete-order tip and
        // never leave the waiting dialog up.
        Intent intent = new Intent(app, CreateOrderActivity.class)
                .putExtra("Business", "BusinessPlan")
                .putExtra("Configuration", new PlanOrderConfiguration());
        CreateOrderActivity screen = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        frames(10);
        assertTrue(shows(screen.findViewById(R.id.payment_create_order_layout), "订单信息不完整"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnknownOrderKindClosesTheScreenWithoutAWaitingDialog() {
        // An unknown Business value must finish the screen during setup.
        Intent intent = new Intent(app, CreateOrderActivity.class).putExtra("Business", "BusinessOther");
        CreateOrderActivity screen = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A plan order's settings; with a course id, those of a plan-course order. */
    private static PlanOrderConfiguration plan(String planId, String planName, String courseId) {
        PlanOrderConfiguration config = new PlanOrderConfiguration();
        config.setLoginName(LOGIN);
        config.setPlanId(planId);
        config.setPlanName(planName);
        config.setCourseId(courseId);
        config.setCourseName(courseId);
        // Turns on the payment option that the later order-screen tests click.
        config.setShowAlipay(true);
        return config;
    }

    @Test
    public void orderAnswersThatArriveAfterTheUserLeftAreDropped() throws Exception {
        // Three order screens are started from one host, and getNextStartedActivity hands their
        // intents back in the order they were started.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Payment.planOrder(page, plan("p2", "2024年焊工技能提升计划", null));
        Payment.planCourseOrder(page, plan("p1", "2024年电工作业培训计划", "c7"));
        Payment.courseOrder(page, LOGIN, "c1");
        // While the test holds the server, it answers nothing: the user leaves the screens first.
        synchronized (server) {
            for (int i = 0; i < 3; i++) {
                Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(page).getNextStartedActivity()).setup().pause().stop().destroy();
            }
        }
        // Each request must have been sent exactly once, and its answer, arriving after the
        // destroy, must be dropped without a crash.
        answered("/create_plan_order", 1);
        answered("/select_course", 1);
        answered("/add_course_order", 1);

        // The course order is made, and the user leaves before its course arrives.
        Payment.courseOrder(page, LOGIN, "c1");
        ActivityController<CreateOrderActivity> screen;
        // The server is held during setup so no answer can land before the controller exists.
        synchronized (server) {
            screen = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one at a time, sleeping while idle so background answers can be
        // posted, and stops as soon as the order number shows, before the course answer is
        // handled.
        while (orderNumber(screen.get()).isEmpty()) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        screen.pause().stop().destroy();
        // Exactly one course request in all: the first course screen, destroyed before its order
        // was made, must never have asked for its course.
        answered("/course_info", 1);
    }

    @Test
    public void thePaidOrdersPageOpensOnItsTabFromAnyContext() {
        Payment.userOrderPaid(app, LOGIN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        UserOrderActivity screen = Robolectric.buildActivity(UserOrderActivity.class, intent).setup().get();
        // Item 1 is the paid tab, per the list helper's numbering.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.payment_pager)).getCurrentItem());
    }

    private UserOrderActivity userOrders() throws Exception {
        Payment.userOrder(app, LOGIN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserOrderActivity screen = Robolectric.buildActivity(UserOrderActivity.class, intent).setup().get();
        // Lets the tabs' first work start before their lists are read.
        frames(10);
        return screen;
    }

    /** The list of the tab at {@code index} (0 unpaid, 1 paid). */
    private static RecyclerView list(UserOrderActivity screen, int index) {
        // Relies on the fragment manager listing the two tabs in pager order.
        Fragment tab = screen.getSupportFragmentManager().getFragments().get(index);
        return tab.requireView().findViewById(R.id.payment_list);
    }

    @Test
    public void ordersAreListedByStateAndAnUnpaidOneIsCancelled() throws Exception {
        UserOrderActivity screen = userOrders();
        RecyclerView unpaid = list(screen, 0);
        RecyclerView paid = list(screen, 1);
        // The two tabs load independently, so the wait covers both counts at once.
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 1 && paid.getAdapter().getItemCount() == 1);
        // Lays out the rows so getChildAt finds them.
        frames(100);
        assertTrue(shows(unpaid, "202403050001"));
        assertTrue(shows(paid, "202402200002"));

        unpaid.getChildAt(0).findViewById(R.id.payment_item_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this confirm dialog the negative button is the one that cancels the order.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 0);
        assertEquals("cancelled", order("202403050001").get("status").getAsString());
        // With no rows left, the tab's tips view, found from the list's grandparent, must show.
        assertEquals(View.VISIBLE, ((View) unpaid.getParent().getParent()).findViewById(R.id.payment_tips).getVisibility());
    }

    @Test
    public void aCancelTappedBeforeTheListReloadsCancelsThatRowsOrder() throws Exception {
        // A second unpaid order is made by copying the first and giving it its own id and number,
        // so the unpaid tab lists two rows.
        JsonObject second = order("202403050001").deepCopy();
        second.addProperty("id", "o8");
        second.addProperty("no", "202403080008");
        server.list("orders").add(second);
        UserOrderActivity screen = userOrders();
        RecyclerView unpaid = list(screen, 0);
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 2);
        frames(100);
        // The first order is cancelled; before the list reloads, the second row's cancel is tapped.
        unpaid.getChildAt(0).findViewById(R.id.payment_item_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The second row's dialog is opened and held while the first cancel makes the list reload
        // down to one row.
        unpaid.getChildAt(1).findViewById(R.id.payment_item_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 1);
        frames(100);
        // Confirming the held dialog must cancel the order of the row it was opened for,
        // 202403080008, even though that row's position is gone after the reload.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 0);
        assertEquals("cancelled", order("202403080008").get("status").getAsString());
        assertEquals("cancelled", order("202403050001").get("status").getAsString());
    }

    @Test
    public void aPaymentResultAfterTheUserLeftIsDropped() throws Exception {
        Payment.userOrder(app, LOGIN);
        ActivityController<UserOrderActivity> orders =
                Robolectric.buildActivity(UserOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView unpaid = list(orders.get(), 0);
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 1);
        frames(100);
        // Paying from the list opens a bottom sheet of payment options, one of which is chosen
        // below.
        unpaid.getChildAt(0).findViewById(R.id.payment_item_pay).performClick();
        frames(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_bottom_sheet_alipay_layout).performClick();
        // The screen is destroyed right after choosing, so the pay-info answer arrives with no
        // screen to show it.
        orders.pause().stop().destroy();
        answered("/get_pay_info", 1);

        // The same on the course, plan and plan-course order screens.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Payment.courseOrder(page, LOGIN, "c1");
        Payment.planOrder(page, plan("p2", "2024年焊工技能提升计划", null));
        Payment.planCourseOrder(page, plan("p1", "2024年电工作业培训计划", "c7"));
        // i starts at 2 because answered counts every pay-info request, and one was already sent
        // from the list; the three screens bring it to 4.
        for (int i = 2; i <= 4; i++) {
            ActivityController<CreateOrderActivity> screen =
                    Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(page).getNextStartedActivity()).setup();
            TestUtil.waitFor(() -> !orderNumber(screen.get()).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
            screen.get().findViewById(R.id.payment_bottom_sheet_alipay_layout).performClick();
            synchronized (server) {
                // With the server held, idling sends the click's request, and the screen is
                // destroyed before any reply.
                screen.get().findViewById(R.id.payment_buy).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                screen.pause().stop().destroy();
            }
            answered("/get_pay_info", i);
        }
        // A late failure would have toasted as in the first test, so no toast at all means every
        // late answer was dropped.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void anActivationCardPaysAListedPlanOrderForItsPlan() throws Exception {
        // Adds an unpaid plan order for p2 whose only pay method is the card, making two unpaid
        // rows.
        server.list("orders").add(new Gson().fromJson("{\"id\":\"o9\",\"no\":\"202403090009\",\"login_name\":\"" + LOGIN
                + "\",\"type\":\"plan\",\"business_id\":\"p2\",\"planId\":\"p2\",\"platformId\":\"14\","
                + "\"payMethods\":[\"jihuoka\"],\"status\":\"unpaid\",\"unPay\":true,\"amount\":299.0,\"items\":[]}", JsonObject.class));
        UserOrderActivity screen = userOrders();
        RecyclerView unpaid = list(screen, 0);
        TestUtil.waitFor(() -> unpaid.getAdapter().getItemCount() == 2);
        frames(100);
        unpaid.getChildAt(0).findViewById(R.id.payment_item_pay).performClick();
        frames(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With only the card method listed, the other option must be hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.payment_bottom_sheet_alipay_layout).getVisibility());
        sheet.findViewById(R.id.payment_bottom_sheet_card_layout).performClick();
        // The card screen is started for a result and must carry the order's plan as PLAN_ID.
        Intent card = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivateCardPayActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("p2", card.getStringExtra("PLAN_ID"));
    }
}
