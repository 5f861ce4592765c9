/*
 * Records a page, an event and a login through RXAnalyties into its local database. It then checks
 * that starting the analytics uploads the day's log to a stub server once and clears the stored
 * pages. It also checks that a page's stay time runs until that page's own pause, even when a
 * fragment page opens in between. uploads counts log-type upload requests in the server's log, and
 * pages wraps the database count for use in lambdas.
 */
package com.ixdalio.rx.rongxueanalytics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.app.Application;
import android.view.View;

import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.rongxueanalytics.db.EventHelper;
import com.ixdalio.rx.rongxueanalytics.db.LoginHelper;
import com.ixdalio.rx.rongxueanalytics.db.PageHelper;
import com.ixdalio.rx.rongxueanalytics.entity.RXPage;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29: pages, events and logins are recorded; the day's log is uploaded once. */
@RunWith(RobolectricTestRunner.class)
public class RXAnalytiesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long uploads() {
        // Only uploads carrying type=log count, so other uploads to the same path are ignored.
        return server.log.stream().filter(line -> line.contains("/upload_file") && line.contains("type=log")).count();
    }

    private static long pages(Application app) {
        try {
            // SQLException is checked, so it is rethrown unchecked, which lets this be called
            // inside waitFor's lambda.
            return PageHelper.getPagesCount(app);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recordsAndUploadsOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The database outlives a test in this process, so rows of earlier tests may be there.
        long before = pages(app);
        RXAnalyties.onResume(activity, "首页");
        RXAnalyties.onEvent(activity, new View(activity), "share");
        RXAnalyties.onLogIn(app, "zhangsan");
        RXAnalyties.onPuase(activity, "首页");
        // Only the resume-pause pair adds a page row; the event and the login are read back
        // through their own helpers.
        assertEquals(before + 1, pages(app));
        // The event id is stored upper-cased: "share" is found as "SHARE".
        assertTrue(EventHelper.findEvents(app).stream().anyMatch(e -> e.getEventId().equals("SHARE")));
        assertTrue(LoginHelper.findLogInInfos(app).stream().anyMatch(l -> l.getLogin_name().equals("zhangsan")));

        // The upload at the app's start found no server; the next start sends the log.
        RXAnalyties.init(app);
        TestUtil.waitFor(() -> uploads() == 1);
        // A successful upload empties the stored pages.
        TestUtil.waitFor(() -> pages(app) == 0);
        RXAnalyties.init(app);
        // The second start gets time to send; the count must stay at one because the day's log was
        // already sent.
        Thread.sleep(300);
        TestUtil.waitFor(() -> true);
        assertEquals(1, uploads());
    }

    @Test
    public void aPageStaysOpenUntilItsOwnPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RXAnalyties.onResume(activity, "课程页");
        Thread.sleep(300);
        // A page of a fragment opens while the activity's page is still open.
        Fragment tab = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
        RXAnalyties.onResume(tab, "评论");
        RXAnalyties.onPuase(activity, "课程页");
        RXPage page = PageHelper.findPages(app).stream().filter(p -> "课程页".equals(p.getDesc())).findFirst().get();
        // The stay must cover at least the 300 ms slept before the pause, so the fragment page's
        // resume did not close the activity's page; the measured time is the failure message.
        assertTrue(String.valueOf(page.getResidenceTime()), page.getResidenceTime() >= 300);
        // Closes the fragment's page as well, so it is not left open.
        RXAnalyties.onPuase(tab, "评论");
    }
}
