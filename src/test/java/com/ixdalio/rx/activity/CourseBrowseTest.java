/*
 * Robolectric tests drive the home, category, course list, module, related and search screens
 * against a StubServer started fresh for each test, with a seeded user stored through UserManager.
 * Most tests build an activity, then call settle, which advances the main looper in small steps
 * until a condition on the views holds, and then assert on rows or on the intents the taps start.
 * Paging is driven the way a finger would drive it, by flings and slow drags. whileOffline points
 * the app at an unreachable server until a request fails, then points it back, so the tests can
 * check that a failed page is asked for again. setUp must start the server before signing in, and
 * tearDown clears the user before stopping the server.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ixdalio.adsmodule.AdsUtil;
import com.ixdalio.planmodulekotlin.activity.PlanListActivity;
import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 (home categories and ad), J7 (browse courses), J8 (search). */
@RunWith(RobolectricTestRunner.class)
public class CourseBrowseTest {
    /**
     * A new stub per test; its seeded lists are read by find and list, and its request log is read
     * under a lock on server.log.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before signIn, which reads the seeded user from this server.
        server = StubServer.start();
        // The default user; the home test later switches to the second seeded login to see the
        // refusal toast.
        signIn("13800000001");
    }

    /** Stores the seeded user as signing in would. */
    private void signIn(String loginName) {
        // Turns the seeded users row whose loginName matches into the model UserManager stores.
        UserManager.INSTANCE.setUser(app, new Gson().fromJson(server.find("users", "loginName", loginName), UserModel.UserInfoModel.class));
    }

    @After
    public void tearDown() {
        // Clears the stored user so it does not carry over into the next test.
        UserManager.INSTANCE.clearUser(app);
        server.stop();
    }

    /** Lets the clock run (frames, scrolling, answers) until done holds, then lays the screen out. */
    private static void settle(BooleanSupplier done) {
        // Each check first moves the main looper's clock on by 20 ms, so timers, scroll animations
        // and posted answers get to run between checks.
        TestUtil.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
        // The extra 100 ms after done holds lets the layout passes started by the last change
        // finish, so views found right after are measured and placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int position) {
        // A holder is null until its row is laid out, so waiting here means the lookup below does
        // not return null.
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String started(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call uses up one; with
        // nothing started, getComponent is called on null and throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int rows(ListView list) {
        // getCount includes footer views such as a load-more footer; with 10 courses and one
        // footer, getCount is 11 and rows gives 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** A slow drag up the list, as a finger would; it ends at rest, without a fling. */
    private static void swipeUp(View list) {
        float x = list.getWidth() / 2f;
        // The finger goes from 80% to 50% to 20% of the height, and lifts where the last move
        // ended, so at release it has stopped moving.
        float[] ys = {list.getHeight() * 0.8f, list.getHeight() * 0.5f, list.getHeight() * 0.2f, list.getHeight() * 0.2f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are a whole second apart with downTime 0, so the velocity measured at the UP
            // is near zero and no fling starts.
            MotionEvent event = MotionEvent.obtain(0, i * 1000L, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            // Returns the event to the shared pool once it has been dispatched.
            event.recycle();
        }
        // Lets the scroll callbacks and any page request that the drag triggered run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void search(Activity activity, String word) {
        // Both CourseSearchActivity and GlobalSearchActivity are driven through this id.
        EditText box = activity.findViewById(R.id.global_search_et);
        box.setText(word);
        // Fires the IME search action, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeListsCategoriesWithTheAdAndOpensSearchListsAndPlans() {
        // Fetches the ads first, and the test waits until AdsUtil holds a course category ad
        // before the home is built.
        WelcomeActivity.getAdByNet(app);
        TestUtil.waitFor(() -> !AdsUtil.INSTANCE.getCourseCategoryAd().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the intents the home started during setup, so started() below sees only what each
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the taps below start
        }
        RecyclerView mainList = main.findViewById(R.id.course_category_list);
        RecyclerView subList = main.findViewById(R.id.course_category_sub_list);
        // Three top categories; the sub list is checked right after, and the first top row must be
        // the checked one.
        settle(() -> mainList.getAdapter().getItemCount() == 3);
        assertEquals(3, subList.getAdapter().getItemCount());
        assertTrue(((CheckedTextView) row(mainList, 0).findViewById(R.id.item_name)).isChecked());

        View ad = main.findViewById(R.id.course_category_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Tapping the visible ad opens WebActivity.
        ad.performClick();
        assertEquals(WebActivity.class.getName(), started(main));

        main.findViewById(R.id.toolbar_action_search).performClick();
        assertEquals(CourseSearchActivity.class.getName(), started(main));

        // The first sub row opens the course list for category 11.
        row(subList, 0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("11", list.getStringExtra("CategoryId"));

        // For the first user, the third sub row opens PlanListActivity.
        row(subList, 2).performClick();
        assertEquals(PlanListActivity.class.getName(), started(main));
        signIn("13800000002");
        // After the switch to the second seeded user, the same tap shows the toast below and
        // starts no activity.
        row(subList, 2).performClick();
        assertEquals("您的账号为非培训账号.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void categoriesThatArriveAfterTheHomeClosedAreDropped() throws Exception {
        // As a fresh process has it: no categories in memory yet, so the home asks the server.
        Field memory = ApiCourse.class.getDeclaredField("courseCategoryList");
        // The field is static, so it is read and written with a null receiver; setting it to null
        // empties the home's in-memory categories.
        memory.setAccessible(true);
        memory.set(null, null);
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so the server holds its answer until the test releases
        // it after the home is destroyed.
        server.route("/app/course/categories", req -> {
            answer.await();
            return StubServer.ok("list", server.list("categories"));
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the request is in the server log, so it is in flight before the home goes
        // away.
        TestUtil.waitFor(() -> server.log.stream().anyMatch(line -> line.contains("/app/course/categories")));
        home.pause().stop().destroy();
        // The answer reaches a home without its view: it is dropped, with nothing to show it on.
        answer.countDown();
        // Gives the server thread time to send the answer; idling the looper then delivers it, and
        // the test passes if that delivery throws nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesLeadToAPagedListThatFiltersNarrowAndThatOpensTheCourse() {
        CourseCategoryActivity categories = Robolectric.buildActivity(CourseCategoryActivity.class).setup().get();
        RecyclerView sub = categories.findViewById(R.id.course_category_sub_list);
        // This screen shows four sub rows; its second row leads to category 11.
        settle(() -> sub.getAdapter().getItemCount() == 4);
        row(sub, 1).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals("11", intent.getStringExtra(CourseListActivity.CATEGORY_SUB_ID));

        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        RecyclerView list = courses.findViewById(R.id.course_lv);
        // The first page holds 10 courses; the fling reaches the end and the next page brings the
        // total to 12.
        settle(() -> list.getAdapter().getItemCount() == 10);
        list.fling(0, 20000);
        settle(() -> list.getAdapter().getItemCount() == 12);

        TextView price = courses.findViewById(R.id.course_filter_price);
        // The price panel is filled in after the tap, so the test waits for the free option before
        // tapping it.
        price.performClick();
        settle(() -> courses.findViewById(R.id.course_filter_price_free) != null);
        courses.findViewById(R.id.course_filter_price_free).performClick();
        // Choosing free narrows the list to 4 rows, relabels the price tab and hides the filter
        // frame.
        settle(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("免费", price.getText().toString());
        assertEquals(View.GONE, courses.findViewById(R.id.course_filter_frame).getVisibility());

        View category = courses.findViewById(R.id.course_filter_category);
        category.performClick();
        settle(() -> courses.findViewById(R.id.course_filter_category_list) != null);
        RecyclerView filter = courses.findViewById(R.id.course_filter_category_list);
        // The third category in the filter narrows the list to a single course; reopening the
        // filter shows that row checked.
        row(filter, 2).performClick();
        settle(() -> list.getAdapter().getItemCount() == 1);
        category.performClick();
        assertTrue(((CheckedTextView) row(filter, 2)).isChecked());

        // The one course left opens the course page with id c13.
        row(list, 0).performClick();
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals(TaoCourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c13", course.getStringExtra("course_id"));
    }

    @Test
    public void moduleAndRelatedListsShowTheirCourses() {
        Intent module = new Intent(app, CourseModuleListActivity.class)
                .putExtra(CourseModuleListActivity.MODULE_ID, "m1").putExtra(CourseModuleListActivity.MODULE_NAME, "热门推荐");
        CourseModuleListActivity modules = Robolectric.buildActivity(CourseModuleListActivity.class, module).setup().get();
        RecyclerView list = modules.findViewById(R.id.course_lv);
        // Module m1 shows its 4 courses.
        settle(() -> list.getAdapter().getItemCount() == 4);

        Intent related = new Intent(app, RelatedCourseListActivity.class)
                .putExtra(RelatedCourseListActivity.COURSE_ID, "c13").putExtra(RelatedCourseListActivity.COURSE_CATEGORY, "12")
                .putExtra(RelatedCourseListActivity.COURSE_TAG, "焊接|安全").putExtra(RelatedCourseListActivity.COURSE_NAME, "手工焊接技术");
        RelatedCourseListActivity relatedCourses = Robolectric.buildActivity(RelatedCourseListActivity.class, related).setup().get();
        ListView lv = relatedCourses.findViewById(R.id.course_lv);
        settle(() -> rows(lv) == 6);
        // The row view is built straight from the adapter, so the click does not depend on the
        // list having laid out its children.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("c1", shadowOf(relatedCourses).getNextStartedActivity().getStringExtra("course_id"));
        // Opening a related course also finishes this list.
        assertTrue(relatedCourses.isFinishing());
    }

    @Test
    public void courseSearchPagesEachNewSearchAndShowsTheEmptyState() {
        CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.search_course_lv);
        search(activity, "焊接");
        // The first word finds one course.
        settle(() -> rows(list) == 1);

        search(activity, "电");
        // The second word fills a first page of 10 rows; each new search replaces the rows instead
        // of adding to them.
        settle(() -> rows(list) == 10);
        // Drags repeat until the 11th row arrives, because a single drag may stop short of the end
        // or come while the page is still loading.
        settle(() -> {
            swipeUp(list);
            return rows(list) == 11;
        });

        search(activity, "无此课程");
        // A word with no match shows the empty layout and leaves no data rows.
        settle(() -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /** Runs {@code load} with the server out of reach, until the app has heard of the failure. */
    private void whileOffline(Runnable load) {
        // The app's requests are moved by switching rx.server to a loopback address on port 1 and
        // back again, so the next request fails.
        System.setProperty("rx.server", "http://127.0.0.1:1");
        load.run();
        // Only this failure counts: a request of the app's start may fail at any time too.
        TestUtil.waitFor(() -> ShadowLog.getLogsForTag("RxCallback").stream().anyMatch(log -> log.msg.contains("127.0.0.1:1")));
        // Points requests back at the stub before anything else runs.
        System.setProperty("rx.server", server.url());
    }

    /** Scrolls back a little, then flings to the end of the list, as a finger would. */
    private static void flingToTheEnd(RecyclerView list) {
        // Moving back 200 px first gives the fling distance to travel, so its scroll reaches the
        // end again.
        list.scrollBy(0, -200);
        // A condition that holds at once still runs one 20 ms step and the 100 ms settle.
        settle(() -> true);
        list.fling(0, 20000);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainInCategoryAndModuleLists() {
        Intent category = new Intent(app, CourseListActivity.class)
                .putExtra(CourseListActivity.CATEGORY_ID, "11").putExtra(CourseListActivity.CATEGORY_NAME, "电工作业");
        RecyclerView list = Robolectric.buildActivity(CourseListActivity.class, category).setup().get().findViewById(R.id.course_lv);
        settle(() -> list.getAdapter().getItemCount() == 10);
        // The fling reaches the end while offline, so the request for page two fails.
        whileOffline(() -> list.fling(0, 20000));
        // Back online, a new fling to the end asks for page two again, and it brings the total to
        // 12.
        flingToTheEnd(list);
        settle(() -> list.getAdapter().getItemCount() == 12);

        // The module's id list is changed while holding the server's monitor, the same lock the
        // tests use around its data.
        synchronized (server) {
            JsonArray ids = server.find("modules", "id", "m1").getAsJsonArray("courseIds");
            for (String id : new String[]{"c2", "c4", "c5", "c6", "c7", "c8", "c9", "c10"}) {
                // Module m1 starts with 4 courses, as the module test shows; 8 more make 12, which
                // is a full page of 10 plus 2.
                ids.add(id);
            }
        }
        // Clears the logs of the first half; without this, whileOffline would find the earlier
        // failure at once and not wait for the module's own.
        ShadowLog.reset();
        Intent module = new Intent(app, CourseModuleListActivity.class).putExtra(CourseModuleListActivity.MODULE_ID, "m1");
        RecyclerView modules = Robolectric.buildActivity(CourseModuleListActivity.class, module).setup().get().findViewById(R.id.course_lv);
        settle(() -> modules.getAdapter().getItemCount() == 10);
        whileOffline(() -> modules.fling(0, 20000));
        flingToTheEnd(modules);
        settle(() -> modules.getAdapter().getItemCount() == 12);
    }

    @Test
    public void searchLoadsEachNextPageOnceAndAgainAfterItFailed() throws Exception {
        CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.search_course_lv);
        search(activity, "电");
        settle(() -> rows(list) == 10);
        // Drags go on while offline until the tv_more footer shows the failure text, which proves
        // that the next-page request failed.
        whileOffline(() -> settle(() -> {
            swipeUp(list);
            TextView more = activity.findViewById(R.id.tv_more);
            return more != null && "加载失败".contentEquals(more.getText());
        }));
        // Back online, further drags ask for the page again and reach 11 rows.
        settle(() -> {
            swipeUp(list);
            return rows(list) == 11;
        });

        // Two stops at the end before the answer comes ask for the next page once.
        search(activity, "电");
        // Repeating the search starts the paging over from 10 rows.
        settle(() -> rows(list) == 10);
        int asked;
        synchronized (server.log) {
            // Notes the log size, so only the requests made after this point are counted.
            asked = server.log.size();
        }
        // While the test holds the server's monitor, the stub sends no answers, so both stops at
        // the end below come before the page arrives.
        synchronized (server) {
            settle(() -> {
                swipeUp(list);
                // Drags until the last item is visible, which is the first stop at the end.
                return list.getLastVisiblePosition() == list.getCount() - 1;
            });
            // The second stop at the end, made while the first request is still unanswered.
            swipeUp(list);
            // The requests reach the server, which answers once the lock is let go.
            Thread.sleep(300);
        }
        // Once the lock is released, the answer brings the 11th row.
        settle(() -> rows(list) == 11);
        synchronized (server.log) {
            // Exactly one course-page request among the new entries shows that the two stops did
            // not both ask for the page.
            assertEquals(1, server.log.subList(asked, server.log.size()).stream().filter(l -> l.startsWith("GET /app/courses?")).count());
        }
    }

    @Test
    public void globalSearchGroupsResultsUnderHeadersAndCancelKeepsTheHistory() {
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.global_search_phlv);
        search(activity, "课程");
        // The word matches one course group and one topic group, each shown under its own header.
        settle(() -> list.getAdapter().getCount() == 2);
        View course = list.getAdapter().getView(0, null, list);
        View topic = list.getAdapter().getView(1, null, list);
        assertEquals("课程", ((TextView) course.findViewById(R.id.item_header_title_tv)).getText().toString());
        assertEquals("电工作业课程包", ((TextView) course.findViewById(R.id.search_item_title_tv)).getText().toString());
        assertEquals("帖子", ((TextView) topic.findViewById(R.id.item_header_title_tv)).getText().toString());
        // The topic row shows its header too, so each group carries a header of its own.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.item_header_title_ll).getVisibility());

        activity.findViewById(R.id.global_search_cancel_tv).performClick();
        // Cancel finishes the screen.
        assertTrue(activity.isFinishing());

        // A new instance lists the word just searched under the history header, so the history is
        // kept between instances.
        GlobalSearchActivity again = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.global_search_phlv);
        View entry = history.getAdapter().getView(0, null, history);
        assertEquals("搜索历史", ((TextView) entry.findViewById(R.id.item_header_title_tv)).getText().toString());
        assertEquals("课程", ((TextView) entry.findViewById(R.id.search_item_title_tv)).getText().toString());
    }
}
