/*
 * Drives the plan screens under Robolectric against the stub server that SignedInServerTest
 * starts, checking both what each screen shows and what the server stored. The first test walks
 * from the plan list to a plan's detail, then to its open courses, then to the order screen. The
 * second opens a plan's detail directly and checks its price. The third puts a progress row
 * straight into the local database and checks that ProgressUtil.checkProgress sends it once and
 * marks it. The helpers find views by their visible text, and frames advances the main looper's
 * clock so posted layout work runs before rows are searched.
 */
package com.ixdalio.planmodulekotlin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdalio.planmodulekotlin.activity.PlanDetailActivity;
import com.ixdalio.planmodulekotlin.activity.PlanListActivity;
import com.ixdalio.planmodulekotlin.activity.UnselectedCourseActivity;
import com.ixdalio.planmodulekotlin.entities.PlanListEntity;
import com.ixdalio.planmodulekotlin.utils.ProgressDbHelper;
import com.ixdalio.planmodulekotlin.utils.ProgressUtil;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.payment.ui.CreateOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 (training plans) and the offline progress the network change uploads (J30). */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends SignedInServerTest {

    /**
     * Advances the main looper's clock by the given time and runs whatever falls due, so delayed
     * posts such as laying out new rows take place.
     */
    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly. It returns
     * the first match in child order, or null. The children of a hidden group are not shown
     * either, so they never match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of {@code list} that shows {@code text}. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are checked, so a row that is not laid out in the RecyclerView is
        // not found and the call fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Looks only at the selected ids of the plan's first member, and returns false when that array
     * lacks courseId.
     */
    private static boolean selected(JsonObject plan, String courseId) {
        for (JsonElement e : plan.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("selected")) {
            if (e.getAsString().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void plansAreListedAndAPlanShowsItsCoursesAndTakesAPickedOne() throws Exception {
        // The list loads from the server on another thread. Waiting for two items and then running
        // 100 ms of frames lets the rows be laid out before row searches them.
        PlanListActivity plans = Robolectric.buildActivity(PlanListActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.plan_list);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2);
        frames(100);
        row(list, "2024年电工作业培训计划").performClick();

        // The click only asks for the detail screen; follow starts it as Android would.
        PlanDetailActivity detail = (PlanDetailActivity) TestUtil.follow(plans);
        TestUtil.waitFor(() -> detail.getPlanInfo() != null);
        frames(100);
        View courses = detail.findViewById(R.id.view_pager);
        View course = row(courses.findViewById(R.id.plan_page_list), "低压电工基础");
        // The course row must show its progress text, and an exam entry must appear somewhere on
        // the screen.
        assertTrue(find(course, "已学50%") != null);
        assertTrue(find(detail.getWindow().getDecorView(), "考试") != null);

        detail.findViewById(R.id.add_course_btn).performClick();
        UnselectedCourseActivity open = (UnselectedCourseActivity) TestUtil.follow(detail);
        RecyclerView openList = open.findViewById(R.id.unselected_course_list);
        TestUtil.waitFor(() -> openList.getAdapter().getItemCount() == 2);
        frames(100);
        // Adding a course opens the order screen.
        row(openList, "触电急救").findViewById(R.id.add_course_btn).performClick();

        CreateOrderActivity order = (CreateOrderActivity) TestUtil.follow(open);
        // The wait below re-reads this same plan object, so it can only end if the server updates
        // that object in place.
        JsonObject plan = server.find("plans", "id", "p1");
        TestUtil.waitFor(() -> selected(plan, "c6"));
        // The answer reaches the screen after the server has stored the pick.
        TestUtil.waitFor(() -> {
            // Each try advances 100 ms before looking, so text that arrives later has been laid
            // out.
            frames(100);
            return find(order.findViewById(R.id.payment_create_order_layout), "选课成功") != null;
        });
    }

    @Test
    public void buyingAPlanOpensTheOrderScreenWithItsPrice() throws Exception {
        // The plan is parsed from JSON and passed under the extra key the detail screen reads, so
        // no list screen is needed.
        PlanListEntity entity = new Gson().fromJson(
                "{\"id\":\"p2\",\"name\":\"2024年焊工技能提升计划\",\"end_at\":\"2024-10-31\"}", PlanListEntity.class);
        Intent intent = new Intent(app, PlanDetailActivity.class).putExtra("plan_list_entity", entity);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, intent).setup().get();
        View buy = detail.findViewById(R.id.not_activate);
        // The buy view only becomes visible after the screen has loaded, so the test waits before
        // clicking.
        TestUtil.waitFor(() -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();

        Activity order = TestUtil.follow(detail);
        TextView price = order.findViewById(R.id.payment_buy);
        // The price text is set after the order screen loads, so it is polled rather than read at
        // once.
        TestUtil.waitFor(() -> "立即支付 ￥299.00".contentEquals(price.getText()));
        assertEquals("2024年焊工技能提升计划", ((TextView) order.findViewById(R.id.payment_item_name)).getText().toString());
    }

    @Test
    public void progressKeptOfflineIsUploadedOnce() {
        // The row stands for progress stored while offline: uploaded is 0, and it carries the
        // plan, course, chapter and login the upload needs.
        SQLiteDatabase db = new ProgressDbHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("status", "学习中");
        row.put("location", 300f);
        row.put("uploaded", 0);
        row.put("plan_id", "p1");
        row.put("course_id", "c5");
        row.put("chapter_id", "c5-ch1");
        row.put("login_name", LOGIN);
        long id = db.insert(ProgressDbHelper.TABLE, null, row);

        ProgressUtil.checkProgress(app, LOGIN);
        // Two server records mean this row was sent on top of the one already there, and the
        // second record is the one checked for its chapter and location.
        TestUtil.waitFor(() -> server.list("plan_progress").size() == 2);
        JsonObject saved = server.list("plan_progress").get(1).getAsJsonObject();
        assertEquals("c5-ch1", saved.get("chapter_id").getAsString());
        assertEquals(300.0, saved.get("study_location").getAsDouble(), 0);
        // The row's flag changes to 1 after the upload; it is read again through the same database
        // handle on each poll until then.
        TestUtil.waitFor(() -> {
            try (android.database.Cursor c = db.rawQuery("SELECT uploaded FROM local_progress WHERE _id = ?",
                    new String[]{String.valueOf(id)})) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });

        // A second check, with nothing left to send, must make no request: the server's log keeps
        // its size after 200 ms of frames.
        int requests = server.log.size();
        ProgressUtil.checkProgress(app, LOGIN);
        frames(200);
        assertEquals(requests, server.log.size());
        db.close();
    }
}
