/*
 * Robolectric tests for the user's own page inside MainActivity and the screens it leads to:
 * courses, favourites, topics, nickname editing, mock-exam papers and an exam exit dialog. Before
 * every test a StubServer starts and a signed-in user is stored through UserManager; both are
 * cleared afterwards. Tests launch activities, wait with TestUtil.waitFor until server data has
 * filled the views, then click and check which activity was recorded as started or what changed in
 * the server's data. Taps on debounced buttons go through click, which idles the main looper
 * around the tap.
 */
package com.ixdalio.rx.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.questionbank.activity.PaperListActivity;
import com.ixdalio.questionbank.exercise.QuestionDialog;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.activity.MainActivity;
import com.ixdalio.rx.activity.MyCourseActivity;
import com.ixdalio.rx.activity.MyFavorActivity;
import com.ixdalio.rx.activity.MyTopicActivity;
import com.ixdalio.rx.activity.SettingActivity;
import com.ixdalio.rx.activity.UserInfoSettingActivity;
import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.rx.adapter.MyCourseAdapter;
import com.ixdalio.rx.message.MessageCenterActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 (my page), J14 (my courses), J15 (favourites), J16 (my topics), J17 (user info), J25 (mock exams). */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * Used both for the stored user in setUp and for the server-side user lookups in the tests.
     */
    private static final String LOGIN = "13800000001";

    private StubServer server;
    /**
     * Robolectric's application; UserManager stores and clears the signed-in user against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // A minimal user built from JSON: id, login, mobile and mobile-valid only; the id u1 also
        // appears later in the exam URLs checked in the papers test.
        UserManager.INSTANCE.setUser(app, new Gson().fromJson(
                "{\"id\":\"u1\",\"loginName\":\"" + LOGIN + "\",\"mobile\":\"" + LOGIN + "\",\"isMobileValid\":true}", UserModel.UserInfoModel.class));
    }

    @After
    public void tearDown() {
        // Removes the user stored in setUp so it does not remain for the next test.
        UserManager.INSTANCE.clearUser(app);
        server.stop();
    }

    private MainActivity myPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        // Waiting for the course count to read "2 >" makes sure the server's counts have arrived
        // before any check reads the page.
        TestUtil.waitFor(() -> "2 >".equals(text(main, R.id.course_count)));
        return main;
    }

    @Test
    public void myPageShowsTheUserAndCountsAndEachEntryOpensItsScreen() {
        // Its digits 3 to 6 also stand at the start: only the middle ones are masked.
        server.find("users", "loginName", LOGIN).addProperty("mobile", "13813812345");
        MainActivity main = myPage();
        assertEquals("138****2345", text(main, R.id.nick_name_tv));
        assertEquals("张三", text(main, R.id.user_real_name));
        assertEquals("2 >", text(main, R.id.class_count));
        assertEquals("1 >", text(main, R.id.down_count));
        // trim drops surrounding spaces from the message count before comparing.
        assertEquals("4 >", text(main, R.id.message_count).trim());

        // Holds the custom buttons; child 0 is expected to be the archive button.
        ViewGroup buttons = main.findViewById(R.id.userFragCustomBtnLayout);
        assertEquals("学习档案", ((TextView) buttons.getChildAt(0).findViewById(R.id.custom_button_text)).getText().toString());
        buttons.getChildAt(0).findViewById(R.id.custom_button_layout).performClick();
        // The button opens a web screen, and the Url extra must point at the archive page on the
        // example host.
        assertEquals("http://h5.example/h5/app/archive.html", shadowOf(main).getNextStartedActivity().getStringExtra("Url"));

        // Pairs of a clickable layout id and the activity class its tap must start.
        Object[][] entries = {
                {R.id.course_layout, MyCourseActivity.class},
                {R.id.class_layout, WebActivity.class},
                {R.id.down_layout, PaperListActivity.class},
                {R.id.message_layout, MessageCenterActivity.class},
                {R.id.top_user_layout, UserInfoSettingActivity.class},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched to
            // its own start and not to an earlier one.
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        Toolbar toolbar = main.findViewById(R.id.appbar).findViewById(R.id.toolbar);
        // Toolbar menu items are triggered through the menu, as a tap on the action would.
        toolbar.getMenu().performIdentifierAction(R.id.action_collect, 0);
        assertEquals(MyFavorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCoursesComeBySectionAndTheHeaderIsPushedWhereTheSectionEnds() {
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        ListView list = courses.findViewById(R.id.my_course_lv);
        // Waits for at least two rows, one per section, since the courses arrive asynchronously.
        TestUtil.waitFor(() -> list.getChildCount() >= 2);
        assertEquals("进行中的课程", text(list.getChildAt(0), R.id.header));
        assertEquals("电工安全操作规程", text(list.getChildAt(0), R.id.course_title));
        assertEquals("已学习0%", text(list.getChildAt(0), R.id.progress_percent));
        // Each row carries its own section header view, so the second row shows the ended-courses
        // header.
        assertEquals("已结束的课程", text(list.getChildAt(1), R.id.header));
        // Both courses never expire (same expiry date): the push follows the sections.
        MyCourseAdapter adapter = (MyCourseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each section holds one row here, so the state codes follow the sections: 2 for position
        // 0 and 1 for position 1.
        assertEquals(2, adapter.getPinnedHeaderState(0));
        assertEquals(1, adapter.getPinnedHeaderState(1));
    }

    @Test
    public void aFavouredCourseIsListedAndDeletedInDeleteMode() {
        // A favourite record is put straight into the server's favors list, keyed by login_name,
        // business_id and type, before the screen loads.
        JsonObject favor = new JsonObject();
        favor.addProperty("login_name", LOGIN);
        favor.addProperty("business_id", "c1");
        favor.addProperty("type", "course");
        server.list("favors").add(favor);
        MyFavorActivity favors = Robolectric.buildActivity(MyFavorActivity.class).setup().get();
        ListView list = favors.findViewById(R.id.my_list);
        TestUtil.waitFor(() -> list.getChildCount() == 1);
        assertEquals("低压电工基础", text(list.getChildAt(0), R.id.course_title));
        // Outside delete mode the row's delete control is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete).getVisibility());

        // The next button switches to delete mode, and its label changes to the finish text.
        click(favors, R.id.next_button);
        assertEquals("完成", text(favors, R.id.next_button));
        WebView topics = favors.findViewById(R.id.my_webview);
        // The same switch tells the topics WebView to show its own delete controls through a
        // javascript: URL.
        assertEquals("javascript:showDelete(true)", shadowOf(topics).getLastLoadedUrl());
        TestUtil.waitFor(() -> list.getChildAt(0).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        TestUtil.waitFor(() -> list.getChildCount() == 0);
        // The delete reached the server: the favors list is now empty.
        assertEquals(0, server.list("favors").size());
    }

    @Test
    public void myCommentIsListedAndDeletedInDeleteMode() {
        MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        WebView mine = topics.findViewById(R.id.my_webview);
        // The topics page is loaded from the server's URL with the signed-in login as a query
        // parameter.
        assertTrue(shadowOf(mine).getLastLoadedUrl().startsWith(server.url() + "/h5/app/corner/my_topic.html?login_name=" + LOGIN));
        ListView list = topics.findViewById(R.id.my_list);
        TestUtil.waitFor(() -> list.getChildCount() == 1);
        assertEquals("欢迎大家交流", text(list.getChildAt(0), R.id.content));

        click(topics, R.id.next_button);
        // Delete controls appear only after the next button has switched the screen into delete
        // mode.
        TestUtil.waitFor(() -> list.getChildAt(0).findViewById(R.id.delete_ll).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.delete_ll).performClick();
        TestUtil.waitFor(() -> list.getChildCount() == 0);
        // The comment cm1 is gone from the server, not only from the list.
        assertNull(server.find("comments", "id", "cm1"));
    }

    @Test
    public void aNewNickNameReachesTheServerAndShowsButABlankOneIsRefused() {
        UserInfoSettingActivity info = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        // Two spaces count as blank: the change is refused with the not-null tip toast.
        editNickName(info, "  ");
        assertEquals(app.getString(R.string.login_nickname_notnull_tip), ShadowToast.getTextOfLatestToast());
        editNickName(info, "小张");
        TestUtil.waitFor(() -> "小张".equals(text(info, R.id.user_info_nick_name)));
        assertEquals("小张", server.find("users", "loginName", LOGIN).get("nickName").getAsString());
        // The new nickname is kept both on the server and in UserManager's local user.
        assertEquals("小张", UserManager.INSTANCE.getNickName(app));
    }

    private static void editNickName(UserInfoSettingActivity info, String nickName) {
        // Opens the edit dialog; the latest dialog shown is assumed to be it.
        info.findViewById(R.id.user_info_nick_name_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText is found by walking the dialog's decor view, since the test is given no id
        // for it.
        findEditText(dialog.getWindow().getDecorView()).setText(nickName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the positive button runs before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void papersAreListedAndStartAndReviewOpenTheirExamPages() throws Exception {
        MainActivity main = myPage();
        main.findViewById(R.id.down_layout).performClick();
        // The paper list screen is the one reached from the tap, obtained through TestUtil.follow.
        Activity papers = TestUtil.follow(main);
        RecyclerView list = papers.findViewById(R.id.paper_list);
        TestUtil.waitFor(() -> list.getChildCount() == 2);
        assertEquals("低压电工模拟考试一", text(list.getChildAt(0), R.id.paper_name));
        // Only the first paper shows a button; the second row has it hidden.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.paper_button).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.paper_button).getVisibility());

        list.getChildAt(0).findViewById(R.id.paper_button).performClick();
        // The button opens the review page for user u1 and exam e1, while a tap on the second row
        // opens exam e2 itself.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Url").endsWith("#/m/exam/review/u1/e1/14?title_bar_mode=none"));
        list.getChildAt(1).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Url").endsWith("#/m/exam/u1/e2/14?title_bar_mode=none"));
    }

    @Test
    public void aQuestionDialogButtonRunsItsActionAndCloses() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array so the lambdas can record which action ran.
        String[] clicked = new String[1];
        // The actions are Kotlin function types, so each Java lambda must return Unit.INSTANCE.
        QuestionDialog.INSTANCE.examExitDialog(activity, () -> {
            clicked[0] = "continue";
            return Unit.INSTANCE;
        }, () -> {
            clicked[0] = "exit";
            return Unit.INSTANCE;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView exit = dialog.findViewById(R.id.dialog_negative_button);
        assertEquals("确认退出", exit.getText().toString());
        exit.performClick();
        assertEquals("exit", clicked[0]);
        // Tapping the button both ran its action and dismissed the dialog.
        assertTrue(!dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree; returns the first EditText met, or null when the tree
     * has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a button whose clicks are debounced: the looper runs first. */
    private static void click(Activity activity, int id) {
        // The second idle below runs whatever work the tap posts before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
