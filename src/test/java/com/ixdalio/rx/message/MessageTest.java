/*
 * Robolectric tests for the message center and for push-notification taps, built on
 * SignedInServerTest, which supplies the server, app and LOGIN used here. The first test walks
 * from the center to a category's list and on to a message's detail, then checks that the server
 * marks the message read and that the category badge drops once the center gets the list's result.
 * The others broadcast a notification tap through deliver and check which activity, if any, the
 * app's receiver starts, including when push is off or no user is signed in.
 */
package com.ixdalio.rx.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.activity.MainActivity;
import com.ixdalio.rx.activity.TaoCourseInfoActivity;
import com.ixdalio.rx.activity.TopicInfoActivity;
import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.rx.payment.ui.UserOrderActivity;
import com.ixdalio.rx.push.Push;
import com.ixdalio.rx.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 (message center, lists, read marks, detail), J19 (a pushed message opens its screen). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends SignedInServerTest {

    @Test
    public void readingAMessageShowsItAndLowersItsCategoryCount() {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView categories = center.findViewById(R.id.message_lv);
        // Waits until the server's three categories have been loaded into the adapter.
        TestUtil.waitFor(() -> categories.getAdapter().getCount() == 3);
        assertEquals("2", badge(categories, 2));

        // Item 2 starts the message list for a result, carrying its category type in the KEY_TYPE
        // extra.
        categories.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult opened = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("plan_msg", opened.intent.getStringExtra(MessageListActivity.KEY_TYPE));
        // The list screen is built from the recorded intent, as Android would start it.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, opened.intent).setup().get();
        ListView messages = list.findViewById(R.id.message_list_lv);
        TestUtil.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);

        messages.performItemClick(null, 0, 0);
        // Opening a message sets RESULT_OK on the list screen, which tells the center to refresh
        // its counts.
        TestUtil.waitFor(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK);
        // The tapped message m4 is now marked read in the server's data.
        assertTrue(message("m4").get("is_read").getAsBoolean());
        Intent detail = shadowOf(list).getNextStartedActivity();
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("学习计划提醒", text(shown, R.id.message_detail_title_tv));
        assertEquals("您的学习计划本周还需完成2门课程", text(shown, R.id.message_detail_content_tv));

        // Feeding that result back to the center triggers the refresh that lowers the badge from 2
        // to 1.
        shadowOf(center).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "1".equals(badge(categories, 2)));
    }

    @Test
    public void eachPushedMessageTypeOpensItsScreenOnly() {
        String web = "http://h5.example/h5/app/notice.html?id=3";
        // Each case: push type, id, expected activity, the extra to check and its value; a null
        // extra key checks only the activity.
        Object[][] cases = {
                {"course_info", "c1", TaoCourseInfoActivity.class, "course_id", "c1"},
                {"topic_info", "t1", TopicInfoActivity.class, "topic_id", "t1"},
                {"internal_url", web, WebActivity.class, "Url", web + "&login_name=" + LOGIN},
                {"order", "", UserOrderActivity.class, "LoginName", LOGIN},
                {"text", "m2", MainActivity.class, null, null},
                {"unknown", "x", MainActivity.class, null, null},
        };
        for (Object[] c : cases) {
            Intent next = deliver(c[0], c[1]);
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            if (c[3] != null) {
                assertEquals(c[4], next.getStringExtra((String) c[3]));
            }
            // Any second start recorded for the same push fails here.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // External URLs leave the app through ACTION_VIEW with the same login parameter appended.
        Intent browser = deliver("external_url", web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(web + "&login_name=" + LOGIN, browser.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nothingOpensWhenPushIsOffEvenAfterARestartOrAnOrderComesSignedOut() {
        Push.updateStatus(app, false);
        assertNull(deliver("course_info", "c1"));
        // Running onCreate again stands for a restart; the push-off setting still holds.
        app.onCreate();
        assertNull(deliver("course_info", "c1"));

        Push.updateStatus(app, true);
        UserManager.INSTANCE.clearUser(app);
        // An order push needs a signed-in user, so with the user cleared nothing opens.
        assertNull(deliver("order", ""));
    }

    /** A push notification tapped: the push service hands its JSON to the app's receiver. */
    private Intent deliver(Object type, Object id) {
        JsonObject json = new JsonObject();
        json.addProperty("name", "通知");
        json.addProperty("type", (String) type);
        json.addProperty("id", (String) id);
        // The broadcast is limited to this app's package and carries the push JSON in the
        // custom-content extra, as the push service sends it.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, json.toString()));
        // Idles the main looper so the receiver handles the broadcast before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // An activity started from a receiver's context, not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(next == null || (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private static String badge(ListView list, int position) {
        TextView count = list.getAdapter().getView(position, null, list).findViewById(R.id.message_item_new_count_tv);
        // A hidden count reads as "" so callers can tell no badge from a zero.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject message(String id) {
        return server.find("messages", "id", id);
    }
}
