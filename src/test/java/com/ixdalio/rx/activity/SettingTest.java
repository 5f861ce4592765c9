/*
 * Exercises the settings and about screens for a signed-in user; app, server and LOGIN come from
 * SignedInServerTest. One long test walks cache clearing, the push switch, the hidden exercise
 * settings, and logging out with its broadcast and study-record cleanup. Others change the
 * password and prove it through ApiUser.signIn, or drive the update check against the stub's
 * versions list. Clicks go through click and confirm, which idle the main looper around each
 * action so queued handlers have run before the asserts.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdalio.qx.R;
import com.ixdalio.questionbank.exercise.setting.ExerciseSettingsActivity;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.entity.CourseRecord;
import com.ixdalio.rx.helper.RxDbHelp;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.push.PushSetting;
import com.ixdalio.rx.utils.DirUtils;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 (settings: cache, push, password, about, log out), J21 (app update). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends SignedInServerTest {
    /**
     * DirUtils.appFileDir is static and shared, so it is reset before each test; the downloaded
     * APK is read back from this directory.
     */
    @Before
    public void setUp() {
        // As a fresh process sets it: on this test's external storage.
        DirUtils.appFileDir = new File(Environment.getExternalStorageDirectory(), "ixdalio");
    }

    @Test
    public void settingsClearTheCacheSwitchPushOpenAboutAndLogOut() throws Exception {
        // A 4096-byte file makes the shown cache size nonzero, so clearing has something to
        // remove.
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.cache_size);
        assertNotEquals("0K", size.getText().toString());
        click(settings, R.id.cache_clear_rl);
        // Clearing only happens after the confirm dialog's positive button is pressed.
        confirm();
        assertEquals("0K", size.getText().toString());
        assertFalse(junk.exists());

        Switch push = settings.findViewById(R.id.setting_push_switch);
        assertTrue(push.isChecked());
        push.setChecked(!push.isChecked());
        // Whichever way the switch started, PushSetting.isAvailable must follow the new state.
        assertEquals(push.isChecked(), new PushSetting().isAvailable(app));

        click(settings, R.id.setting_about_rl);
        // About is started for result with request code 123; its result is delivered back to
        // settings by hand below.
        ShadowActivity.IntentForResult about = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(123, about.requestCode);
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about.intent).setup().get();
        TextView version = aboutScreen.findViewById(R.id.about_version_tv);
        assertEquals("V1.0", version.getText().toString());
        // Five taps on the version text set RESULT_OK, and once that result reaches settings the
        // exercise settings row becomes visible.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(aboutScreen).getResultCode());
        shadowOf(settings).receiveResult(about.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exercise).getVisibility());
        click(settings, R.id.setting_exercise);
        assertEquals(ExerciseSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A study record is saved under course c2 with an empty packageId, matching the
        // getRecordById("c2", "") lookups below.
        CourseRecord record = new CourseRecord();
        record.setCourseId("c2");
        record.setChapterId("c2-ch1");
        record.setSectionId("c2-s1");
        record.setPackageId("");
        RxDbHelp.getHelper(app).save(record);
        click(settings, R.id.setting_exit_rl);
        confirm();
        assertEquals("", UserManager.INSTANCE.getLoginName(app));
        // Logging out broadcasts LOGOUT_ACTION as well as clearing the saved login name.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "LOGOUT_ACTION".equals(i.getAction())));
        assertTrue(settings.isFinishing());
        // The study records went with the user; the next user's are kept again.
        assertNull(RxDbHelp.getHelper(app).getRecordById("c2", ""));
        // Saving after logout works again, so the cleanup removed records without blocking later
        // saves.
        RxDbHelp.getHelper(app).save(record);
        assertNotNull(RxDbHelp.getHelper(app).getRecordById("c2", ""));
    }

    @Test
    public void aChangedPasswordSignsInAndAWrongOldOneIsRefused() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.manager_pwd_rl);
        Intent next = shadowOf(settings).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();

        // A wrong old password is refused with the server's message and the screen stays open.
        submit(change, "000000", "654321");
        TestUtil.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("原密码错误"));
        assertFalse(change.isFinishing());

        submit(change, "123456", "654321");
        TestUtil.waitFor(change::isFinishing);
        // signIn yields "true" only when the returned login name equals LOGIN, so the new password
        // works and the old one no longer does.
        assertEquals("true", signIn("654321"));
        assertNotEquals("true", signIn("123456"));
    }

    @Test
    public void aNewerBuildIsOfferedForcedBelowMinBuildAndItsApkReachesTheInstaller() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The stub offers version 2; with the next button enabled, the update can be put off.
        Dialog offer = checkUpdate(about);
        assertEquals("版本号：2", ((TextView) offer.findViewById(R.id.update_dialog_vc_tv)).getText().toString());
        assertTrue(offer.findViewById(R.id.update_next_button).isEnabled());
        offer.findViewById(R.id.update_next_button).performClick();

        // Setting min_build to 2 on the second versions entry turns the same offer into a forced
        // one: next is disabled and the forced-update note is shown.
        server.list("versions").get(1).getAsJsonObject().addProperty("min_build", 2);
        Dialog forced = checkUpdate(about);
        assertFalse(forced.findViewById(R.id.update_next_button).isEnabled());
        assertEquals(View.VISIBLE, forced.findViewById(R.id.update_dialog_forced_update_info_tv).getVisibility());

        forced.findViewById(R.id.update_button).performClick();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] install = new Intent[1];
        TestUtil.waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK reaches the installer through a FileProvider URI, not a plain file path.
        assertEquals("com.ixdalio.app.zyjnts.gui.fileprovider", install[0].getData().getAuthority());
        String apk = new String(Files.readAllBytes(new File(DirUtils.appFileDir, "ixdalio.apk").toPath()), StandardCharsets.UTF_8);
        // The file holds the bytes the stub served for build 2.
        assertTrue(apk.startsWith("ixdalio apk build 2\n"));
    }

    @Test
    public void aFailedDownloadClosesItsDialogAndTheNextScreenShowsItsOwn() {
        server.list("versions").get(1).getAsJsonObject().addProperty("min_build", 2);
        // Every download request now fails with HTTP 500.
        server.route("/app/download/ixdalio.apk", req -> {
            throw new StubServer.HttpError(500);
        });
        ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
        checkUpdate(first.get()).findViewById(R.id.update_button).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> !download.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The first screen is destroyed so the next check shows that the second screen's dialog is
        // its own.
        first.pause().stop().destroy();

        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        checkUpdate(again).findViewById(R.id.update_button).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // The progress dialog's base context is the new screen, not the destroyed one.
        assertEquals(again, ((ContextWrapper) second.getContext()).getBaseContext());
        TestUtil.waitFor(() -> !second.isShowing());
    }

    private static Dialog checkUpdate(AboutActivity about) {
        // The dialog shown before the click is remembered, so the wait ends only on a newly shown
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.about_update_rl).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(ChangePasswordActivity change, String oldPassword, String newPassword) {
        ((EditText) change.findViewById(R.id.change_password_old_et)).setText(oldPassword);
        ((EditText) change.findViewById(R.id.change_password_new_et)).setText(newPassword);
        ((EditText) change.findViewById(R.id.change_password_confirm_et)).setText(newPassword);
        change.findViewById(R.id.change_password_submit_btn).performClick();
    }

    /** Signs in through the app's ApiUser; "true" on success, else the error. */
    private static String signIn(String password) {
        // The callback sets result[0] on success, failure or error, so the wait below ends in each
        // case.
        String[] result = new String[1];
        ApiUser.signIn("", LOGIN, password, new Network.OnResponseModelListener<UserModel.UserInfoModel>() {
            public void onSuccess(UserModel.UserInfoModel model) { result[0] = String.valueOf(LOGIN.equals(model.getLoginName())); }
            public void onFailure(int status, String message) { result[0] = message; }
            public void onError(String message) { result[0] = message; }
        });
        TestUtil.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Clicks a row (its clicks are debounced: the looper runs first). */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        // The second idle runs whatever the click posted, such as a dialog or a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed action's callbacks run before the caller checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
