/*
 * Robolectric tests drive TaoCourseInfoActivity against a fresh StubServer, with a user built from
 * inline JSON and a stubbed media player that reports each video as 60 seconds long. open starts
 * the page for a course id and waits for its pager. frames moves the main looper's clock, and find
 * walks the view tree for shown text. requested and row read the server's log and data under their
 * locks, so tests can check what the page sent or stored. The tests cover chapters and the
 * progress saved both on the server and in the local database, a face check during play, favour,
 * comments, buying, free joining and the expired panel.
 */
package com.ixdalio.rx.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.entity.CourseRecord;
import com.ixdalio.rx.face.FaceAuthorizeActivity;
import com.ixdalio.rx.helper.RxDbHelp;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.payment.ui.CreateOrderActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the course page, its chapters, playing and study progress, favour, comments and buying. */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest {
    /**
     * The login name written into the inline user JSON below.
     */
    private static final String LOGIN = "13800000001";

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The user is parsed from JSON here with id u1, not looked up in the server's users list.
        UserManager.INSTANCE.setUser(app, new Gson().fromJson(
                "{\"id\":\"u1\",\"loginName\":\"" + LOGIN + "\",\"nickName\":\"张学员\",\"isMobileValid\":true}", UserModel.UserInfoModel.class));
        // The platform player plays any video as one minute long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        // Clears the stored user so it does not carry over into the next test.
        UserManager.INSTANCE.clearUser(app);
        server.stop();
    }

    private ActivityController<TaoCourseInfoActivity> open(String courseId) {
        Intent intent = new Intent(app, TaoCourseInfoActivity.class).putExtra("course_id", courseId);
        ActivityController<TaoCourseInfoActivity> controller = Robolectric.buildActivity(TaoCourseInfoActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // Waits for the pager to get its adapter, then lets 200 ms of frames lay its pages out
        // before tests search them.
        TestUtil.waitFor(() -> pager.getAdapter() != null);
        frames(200);
        return controller;
    }

    /** Lets the screen lay out and its timers run, as that much time passing would. */
    private static void frames(long millis) {
        // Advances the main looper's clock instead of sleeping, so delayed posts and timers within
        // that span run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static TextView find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so text on hidden views is
        // skipped; the search goes depth first and returns the first match in child order.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int icon(Toolbar toolbar) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so callers compare
        // it with R.drawable ids.
        return shadowOf(toolbar.getMenu().findItem(R.id.favar).getIcon()).getCreatedFromResId();
    }

    private boolean requested(String prefix) {
        // Runs 100 ms of frames before each check, so callers polling inside waitFor give the page
        // time to send.
        frames(100);
        // The log is read under its own monitor, as the other readers do.
        synchronized (server.log) {
            return server.log.stream().anyMatch(l -> l.startsWith(prefix));
        }
    }

    private JsonObject row(String list, String key, String value) {
        // Reads under the server's monitor, as tests do whenever they touch the stub's data.
        synchronized (server) {
            return server.find(list, key, value);
        }
    }

    @Test
    public void boughtCourseShowsChaptersAndStoresProgressOfASectionPlayed() {
        ActivityController<TaoCourseInfoActivity> controller = open("c2");
        TaoCourseInfoActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The bought course c2 has two pages and opens on the second, which lists the chapters and
        // sections, with the buy button hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(pager, "第一章"));
        assertTrue(shows(pager, "第二节"));
        assertEquals(View.GONE, activity.findViewById(R.id.buy_button).getVisibility());

        activity.findViewById(R.id.cover_layout).performClick();
        // Tapping the cover starts play; the cover hides once it does.
        TestUtil.waitFor(() -> activity.findViewById(R.id.cover_layout).getVisibility() == View.GONE);
        TextView time = activity.findViewById(R.id.mk_time);
        // Playing needs the section details from the server, and the time label fills once the
        // player is ready.
        TestUtil.waitFor(() -> requested("GET /sectionInfo") && time.getText().length() > 0);
        // Twelve seconds of play, then the user leaves the screen.
        frames(12_000);
        // Pausing the screen makes it save the played position.
        controller.pause();

        TestUtil.waitFor(() -> row("progress", "section_id", "c2-s1") != null);
        double served = row("progress", "section_id", "c2-s1").get("study_location").getAsDouble();
        // The saved position is in seconds, and the range allows for the time between starting
        // play and the first counted second.
        assertTrue(served >= 11 && served <= 12);
        CourseRecord record = RxDbHelp.getHelper(activity).getCourseRecordByCourseIdChapterIdSectionId("c2", "c2-ch1", "c2-s1", "");
        assertNotNull(record);
        // The local record for c2, chapter c2-ch1 and section c2-s1 holds the same position as the
        // server, to within 0.01.
        assertEquals(served, record.getPlayPosition(), 0.01);
    }

    @Test
    public void theNextSectionKeepsItsOwnStartWhenTheLastOneIsSaved() throws Exception {
        ActivityController<TaoCourseInfoActivity> controller = open("c2");
        TaoCourseInfoActivity activity = controller.get();
        activity.findViewById(R.id.cover_layout).performClick();
        TextView time = activity.findViewById(R.id.mk_time);
        TestUtil.waitFor(() -> requested("GET /sectionInfo") && time.getText().length() > 0);
        frames(5_000);

        // The same pattern as startTime, with fixed-width fields, so comparing the strings orders
        // them by time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String before = format.format(new Date());
        ((View) find(activity.findViewById(R.id.pager), "第二节").getParent()).performClick();
        String after = format.format(new Date());
        // The first section's save answers while the second plays; a second later the user leaves.
        TestUtil.waitFor(() -> row("progress", "section_id", "c2-s1") != null);
        // This wait is real time, not looper time, because startTime holds wall-clock seconds.
        Thread.sleep(1_100);
        frames(5_000);
        controller.pause();

        TestUtil.waitFor(() -> row("progress", "section_id", "c2-s2") != null);
        String start = row("progress", "section_id", "c2-s2").get("startTime").getAsString();
        // The start must fall between the two times taken around the tap, so it was recorded when
        // section 2 began and not later.
        assertTrue(start, start.compareTo(before) >= 0 && start.compareTo(after) <= 0);
        // The screen's stored records outlive it; the next test starts without them.
        RxDbHelp.getHelper(activity).clear();
    }

    @Test
    public void sectionAskingForAFaceCheckPausesForIt() throws Exception {
        TaoCourseInfoActivity activity = open("c2").get();
        ((View) find(activity.findViewById(R.id.pager), "第二节").getParent()).performClick();
        TextView time = activity.findViewById(R.id.mk_time);
        TestUtil.waitFor(() -> requested("GET /sectionInfo") && time.getText().length() > 0);
        // The section asks for the face at its 20th second.
        frames(21_000);
        // The face prompt is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Play stopped at 20 of the 60 seconds the media provider reports.
        assertEquals("00:20/01:00", time.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult face = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(FaceAuthorizeActivity.class.getName(), face.intent.getComponent().getClassName());
        // The face screen is started for a result with request code 123.
        assertEquals(123, face.requestCode);

        // The stored user's face is checked on the server (takePhoto).
        shadowOf(activity).receiveResult(face.intent, TestUtil.captureFace(activity), null);
        frames(3_000);
        // Fixed-width time text compares in time order; for example, 00:23/01:00 sorts after
        // 00:22, which shows that play went on after the face check.
        assertTrue(time.getText().toString().compareTo("00:22") > 0);
    }

    @Test
    public void favourTogglesOnTheServer() {
        TaoCourseInfoActivity activity = open("c2").get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(activity).clickMenuItem(R.id.favar);
        // The first tap adds a favour row for c2 and switches the toolbar icon; the second tap
        // removes the row and restores the icon.
        TestUtil.waitFor(() -> row("favors", "business_id", "c2") != null && icon(toolbar) == R.drawable.favared_icon);
        shadowOf(activity).clickMenuItem(R.id.favar);
        TestUtil.waitFor(() -> row("favors", "business_id", "c2") == null && icon(toolbar) == R.drawable.favar_icon);
    }

    @Test
    public void postedCommentAppearsInTheList() {
        TaoCourseInfoActivity activity = open("c2").get();
        // Opening the comment tool comes first, and then the text is entered and sent.
        activity.findViewById(R.id.comment_tool_layout).performClick();
        ((EditText) activity.findViewById(R.id.comment_text)).setText("讲得很清楚");
        activity.findViewById(R.id.comment_btn).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        TestUtil.waitFor(() -> {
            frames(100);
            // The new comment and the updated count label must both show on a visible page.
            return shows(pager, "讲得很清楚") && shows(pager, "评论（1）");
        });
    }

    @Test
    public void paidCourseNotBoughtOffersBuying() {
        TaoCourseInfoActivity activity = open("c1").get();
        View buy = activity.findViewById(R.id.buy_button);
        // The paid course c1 has not been bought, so its buy button shows.
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Buying opens CreateOrderActivity for a result, with the course id in CourseId.
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("c1", order.getStringExtra("CourseId"));
    }

    @Test
    public void freeCourseJoinsWithoutOrder() {
        TaoCourseInfoActivity activity = open("c3").get();
        View buy = activity.findViewById(R.id.buy_button);
        buy.performClick();
        // A free course joins without an order; the button hides, and the server holds a purchase
        // row for c3.
        TestUtil.waitFor(() -> buy.getVisibility() == View.GONE);
        assertNotNull(row("purchases", "course_id", "c3"));
    }

    @Test
    public void expiredCourseShowsTheExpiredPanel() {
        Intent intent = new Intent(app, TaoCourseInfoActivity.class).putExtra("course_id", "c4");
        // Built directly rather than through open(), which waits on the pager's adapter; this test
        // waits on the expired panel instead.
        TaoCourseInfoActivity activity = Robolectric.buildActivity(TaoCourseInfoActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> activity.findViewById(R.id.expiried_ll).getVisibility() == View.VISIBLE);
        // The expired panel replaces the bottom layout, and the screen stays open.
        assertEquals(View.GONE, activity.findViewById(R.id.bootom_layout).getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
