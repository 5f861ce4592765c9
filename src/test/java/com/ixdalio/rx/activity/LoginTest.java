/*
 * Drives the sign-in screens under Robolectric against a StubServer started before each test, with
 * the saved user cleared first so each test begins signed out. Most tests call signIn, which fills
 * and submits the form on a new LoginActivity. They then follow the screens it starts with
 * TestUtil.next, and check both the user stored through UserManager and the records the stub
 * server holds. The account picks the path: 13800000001 goes to the face check, 13800000002 to
 * real-name auth, and 13800000003 on to the nickname and title screens.
 */
package com.ixdalio.rx.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.face.BdFaceLivenessActivity;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.view.LoginPopMenuNew;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixdalio.rx.TestUtil.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: sign in, then face login or real-name auth; the profile and title screens when asked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new stub is started before each test and stopped after it; tests read the records it
     * stores through find.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // UserManager.INSTANCE is a singleton that outlives a single test in the same process, so
        // both the saved user and the getInfo flag are reset here.
        UserManager.INSTANCE.clearUser(RuntimeEnvironment.getApplication());
        UserManager.INSTANCE.setGetInfo(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in on a new LoginActivity; returns it. */
    static Activity signIn(String name, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Only the click happens here; server replies come later, so callers wait with
        // TestUtil.waitFor or move on with next before checking results.
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    @Test
    public void aVisitorIsSentToSignIn() throws Exception {
        // A plain AppCompatActivity is enough as host: asking isLogin for a signed-out user is
        // expected to add the login popup as a fragment tagged "dialog", which appears later,
        // hence the wait.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(UserManager.INSTANCE.isLogin(host));
        TestUtil.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        LoginPopMenuNew pop = (LoginPopMenuNew) host.getSupportFragmentManager().findFragmentByTag("dialog");
        pop.requireView().findViewById(R.id.login_pop_login).performClick();
        assertTrue(next(host) instanceof LoginActivity);
    }

    @Test
    public void fieldsAreCheckedBeforeSigningIn() {
        // Validation is checked in order: an empty name, then a name with a character that isn't
        // allowed, then a valid name with an empty password, clicking sign in again each time and
        // reading the EditText error.
        Activity login = signIn("", "");
        EditText name = login.findViewById(R.id.user_name);
        EditText password = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.forgot_username_null_tip), String.valueOf(name.getError()));
        // The curly apostrophe makes the name non-empty but invalid, so this attempt reaches the
        // second check.
        name.setText("it’s");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.forgot_username_ilegel_tip), String.valueOf(name.getError()));
        name.setText("13800000001");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.forgot_password_null_tip), String.valueOf(password.getError()));
        // None of the three attempts started another screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Activity login = signIn("13800000001", "654321");
        // The toast text comes from the server's reply, so it appears only after the request
        // finishes.
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码错误"));
        // An empty user id means nothing was stored for the failed sign-in.
        assertEquals("", UserManager.INSTANCE.getUserId(login));
    }

    @Test
    public void withAGatheredFaceTheFaceCheckSignsIn() throws Exception {
        Activity login = signIn("13800000001", "123456");
        // Completing the face capture finishes login and stores the stub's user id u1.
        TestUtil.captureFace(login);
        assertTrue(login.isFinishing());
        assertEquals("u1", UserManager.INSTANCE.getUserId(login));
    }

    @Test
    public void aDeniedCameraEndsTheFaceCheck() throws Exception {
        Activity login = signIn("13800000001", "123456");
        // The sign-in first starts an intermediate screen, which in turn starts the liveness
        // camera screen.
        Activity authorize = next(login);
        Activity camera = next(authorize);
        assertTrue(camera instanceof BdFaceLivenessActivity);
        String[] cameraPermission = {Manifest.permission.CAMERA};
        assertEquals(cameraPermission[0], shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        // Denying the single camera permission finishes the camera screen with RESULT_CANCELED;
        // the request code 99 is passed through as given.
        camera.onRequestPermissionsResult(99, cameraPermission, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void withoutAGatheredFaceRealNameAuthGathersIt() throws Exception {
        Activity login = signIn("13800000002", "123456");
        // The started intent is kept so the real-name screen's result can be delivered back to
        // login by hand, since Robolectric does not route results between activities.
        TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent auth = shadowOf(login).peekNextStartedActivity();
        Activity realName = next(login);
        assertTrue(realName instanceof RealNameAuthActivity);
        ((EditText) realName.findViewById(R.id.real_name)).setText("李四");
        ((EditText) realName.findViewById(R.id.id_card)).setText("110101199202021234");
        realName.findViewById(R.id.real_name_auth_button).performClick();
        TestUtil.captureFace(realName);
        assertTrue(realName.isFinishing());
        // Feeding the result back to login is what lets it finish and store the gathered-face
        // flag.
        shadowOf(login).receiveResult(auth, shadowOf(realName).getResultCode(), null);
        assertEquals(1, UserManager.INSTANCE.getUser(login).getIsGatherFace());
        // The flag must be set both in the local user and in the stub's record for u2.
        assertEquals(1, server.find("users", "id", "u2").get("isGatherFace").getAsInt());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewUserConfirmsTheNickNameAndPicksATitle() throws Exception {
        Activity login = signIn("13800000003", "123456");
        TestUtil.captureFace(login);
        // Once the face check passes, this account's path goes on to UserSureActivity.
        Activity sure = next(login);
        assertTrue(sure instanceof UserSureActivity);
        EditText nick = sure.findViewById(R.id.editRegisterUName);
        assertEquals("王学员", nick.getText().toString());
        nick.setText("王师傅");
        sure.findViewById(R.id.buttonLogin).performClick();
        Activity title = next(sure);
        assertTrue(title instanceof UserTitleActivity);
        // The nickname is saved when the confirm button is pressed, before any title is chosen.
        assertEquals("王师傅", UserManager.INSTANCE.getNickName(login));
        ListView list = title.findViewById(R.id.user_title_list);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 with id 1 picks the second of the three titles, which the stub stores as t2
        // on user u3.
        list.performItemClick(null, 1, 1);
        TestUtil.waitFor(title::isFinishing);
        assertEquals("t2", server.find("users", "id", "u3").get("titleId").getAsString());
    }
}
