/*
 * Runs against the signed-in test server from SignedInServerTest and checks app-wide calls.
 * Offline progress rows are uploaded after a connectivity broadcast. The scan shortcut appears
 * only while shortcuts are enabled. Small helpers in PkgTool, TimeUtils and Tool return the
 * expected values.
 */
package com.ixdalio.rx.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.ixdalio.planmodulekotlin.utils.ProgressDbHelper;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 (network change), J31 (shortcuts and small public calls). */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest extends SignedInServerTest {

    @Test
    public void aReconnectSendsTheProgressKeptOffline() {
        ProgressDbHelper db = new ProgressDbHelper(app);
        ContentValues row = new ContentValues();
        row.put("status", "1");
        row.put("location", 120f);
        // uploaded 0 marks the row as not yet sent; the test waits for it to become 1.
        row.put("uploaded", 0);
        row.put("plan_id", "p1");
        row.put("course_id", "c1");
        row.put("chapter_id", "c1-ch1");
        row.put("login_name", LOGIN);
        // The id returned by insert is used to query this same row later.
        long id = db.getWritableDatabase().insert(ProgressDbHelper.TABLE, null, row);

        // A bare CONNECTIVITY_ACTION broadcast triggers the upload; the test polls the database
        // until the row is marked uploaded rather than assuming it finished.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestUtil.waitFor(() -> {
            try (Cursor c = db.getReadableDatabase().rawQuery("SELECT uploaded FROM " + ProgressDbHelper.TABLE + " WHERE _id = ?",
                    new String[]{String.valueOf(id)})) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
        // The server's last plan_progress record must carry the stored location 120 as
        // study_location, within 0.01.
        assertEquals(120.0, server.list("plan_progress").get(server.list("plan_progress").size() - 1)
                .getAsJsonObject().get("study_location").getAsDouble(), 0.01);
    }

    @Test
    public void theScanShortcutIsAddedOnlyWhenEnabledAndRemoved() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // While shortcuts are not enabled, adding the scan shortcut leaves the dynamic list empty.
        AppShortcut.INSTANCE.addShortcut(app, AppShortcut.SHORTCUT_SCAN);
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());

        AppShortcut.INSTANCE.setShortcutEnable(true);
        try {
            AppShortcut.INSTANCE.addShortcut(app, AppShortcut.SHORTCUT_SCAN);
            List<ShortcutInfo> added = shortcuts.getDynamicShortcuts();
            assertEquals(1, added.size());
            assertEquals("com.ixdalio.intent.action.SCAN", added.get(0).getIntent().getAction());
            AppShortcut.INSTANCE.removeShortcut(app, AppShortcut.SHORTCUT_SCAN);
            assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
        } finally {
            // Reset in finally so a failed assertion does not leave the shared INSTANCE enabled
            // for later tests.
            AppShortcut.INSTANCE.setShortcutEnable(false);
        }
    }

    @Test
    public void smallCallsReturnWhatTheirNamesSay() {
        assertEquals("stub-push-api-key", PkgTool.getMetaValue(app, "api_key"));
        // A missing meta-data key gives the string 0, not null.
        assertEquals("0", PkgTool.getMetaValue(app, "no_such_key"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // Robolectric's shadow ActivityManager reports one task whose top activity is
        // MainActivity, which isRunningForeground treats as foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(PkgTool.isRunningForeground(app));
        // With no task of the app's own, it is in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        assertFalse(PkgTool.isRunningForeground(app));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // A time 2 hours and 1 minute ago, in the same pattern, is described as 2小时前; the extra
        // minute keeps the case away from the hour boundary.
        assertEquals("2小时前", TimeUtils.getDateTimeDescription(format.format(new Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L))));
        // A string not in the date pattern comes back unchanged.
        assertEquals("昨天", TimeUtils.getDateTimeDescription("昨天"));
        // 3,725,000 ms is 3725 s, that is 1 h, 2 min and 5 s, giving 01:02:05.
        assertEquals("01:02:05", TimeUtils.getShortTimeStr(3_725_000L));

        assertTrue(Tool.isMobileNumber("13800000001"));
        // Both numbers have the same length, but a leading 12 is rejected where 13 is accepted.
        assertFalse(Tool.isMobileNumber("12800000001"));
        assertEquals("女", Tool.getUserGender("F"));
        // An empty code yields 男 rather than an empty label.
        assertEquals("男", Tool.getUserGender(""));
    }
}
