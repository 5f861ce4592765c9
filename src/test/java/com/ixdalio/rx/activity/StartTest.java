/*
 * Tests the welcome screen's consent dialog and the full-screen ad screen against a StubServer
 * started before each test. WelcomeActivity shows ProtocolDialog until consent is saved in
 * PreferenceUtils. After that it goes to AdActivity when the stub has a full-screen ad, or to
 * MainActivity when none is left. The AdActivity tests need ads loaded first: loadAds calls
 * WelcomeActivity.getAdByNet and waits until AdsUtil holds a full-screen ad.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.ixdalio.adsmodule.AdsUtil;
import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.dialog.ProtocolDialog;
import com.ixdalio.rx.utils.PreferenceUtils;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.ixdalio.rx.TestUtil.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 (start) and J2 (full-screen ad). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunAsksConsentThenShowsTheFullScreenAd() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());

        // Cancel keeps the dialog open and saves no consent.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(new PreferenceUtils(welcome).getProtocol());

        // Only the positive button closes the dialog, saves consent and moves on to the ad screen.
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new PreferenceUtils(welcome).getProtocol());
        assertTrue(next(welcome) instanceof AdActivity);
    }

    @Test
    public void withConsentAndNoFullScreenAdTheHomeShows() throws Exception {
        // Consent is saved beforehand, so no dialog should appear.
        new PreferenceUtils(RuntimeEnvironment.getApplication()).saveProtocol(true);
        JsonArray ads = server.list("ads");
        // Walking backward keeps the remaining indexes valid while entries are removed.
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).getAsJsonObject().get("location").getAsInt() == AdsUtil.LOCATION_FULLSCREEN) {
                ads.remove(i);
            }
        }
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(next(welcome) instanceof MainActivity);
        // Ads at other locations still load: one course-category ad remains.
        assertEquals(1, AdsUtil.INSTANCE.getCourseCategoryAd().size());
    }

    @Test
    public void theAdCountsDownThenOpensTheHome() throws Exception {
        loadAds();
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Four seconds of looper time is enough for the countdown to finish and open the home
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipOpensTheHomeAndATappedAdItsTarget() throws Exception {
        loadAds();
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        RecyclerView list = ad.findViewById(R.id.ad_view);
        // The RecyclerView has no child views until it is measured and laid out, here at 480 by
        // 800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent target = shadowOf(ad).getNextStartedActivity();
        assertEquals(TaoCourseInfoActivity.class.getName(), target.getComponent().getClassName());
        // Tapping the first ad opens its course with course id c1.
        assertEquals("c1", target.getStringExtra("course_id"));

        Activity again = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The countdown view also works as a skip button, opening the home screen at once.
        again.findViewById(R.id.count_down).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private void loadAds() {
        WelcomeActivity.getAdByNet(RuntimeEnvironment.getApplication());
        TestUtil.waitFor(() -> !AdsUtil.INSTANCE.getFullscreenAd().isEmpty());
    }
}
