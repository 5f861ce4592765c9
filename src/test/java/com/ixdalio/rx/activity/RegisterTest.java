/*
 * Covers registration, password reset and mobile validation against a StubServer started before
 * each test. Each flow asks for an SMS code through smsCode. It clicks the screen's get-code
 * button and then reads the code straight from the stub's smsCodes data, so the test can type the
 * right code, or a wrong one, without a real message. Success is shown by signing in again with
 * LoginTest.signIn or by the values UserManager stores.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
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
import org.robolectric.shadows.ShadowToast;

import static com.ixdalio.rx.TestUtil.next;
import static com.ixdalio.rx.activity.LoginTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: register, forgot password, validate the mobile number. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The UserManager singleton outlives one test, so its saved user and getInfo flag are
        // reset before each.
        UserManager.INSTANCE.clearUser(RuntimeEnvironment.getApplication());
        UserManager.INSTANCE.setGetInfo(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for an sms code to {@code mobile} on {@code activity}; returns the code the server keeps. */
    private String smsCode(Activity activity, int mobileId, int buttonId, String mobile) {
        type(activity, mobileId, mobile);
        activity.findViewById(buttonId).performClick();
        // The stub keeps codes under smsCodes keyed by the mobile number, with the value in its
        // code field; the wait ends once an entry for this number exists.
        TestUtil.waitFor(() -> server.data.getAsJsonObject("smsCodes").has(mobile));
        return server.data.getAsJsonObject("smsCodes").getAsJsonObject(mobile).get("code").getAsString();
    }

    @Test
    public void registerWithTheSmsCodeThenSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        // Register is reached from the login screen's button, so this also checks that navigation.
        String code = smsCode(register, R.id.register_mobile, R.id.register_get_code, "13900000009");
        type(register, R.id.register_sms_code, code);
        type(register, R.id.register_password, "abc123");
        register.findViewById(R.id.register_button).performClick();
        Activity signIn = next(register);
        assertTrue(signIn instanceof LoginActivity);
        // The new account signs in with the chosen password and moves on to real-name auth.
        assertTrue(next(signIn("13900000009", "abc123")) instanceof RealNameAuthActivity);
    }

    @Test
    public void aWrongSmsCodeRegistersNobody() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = smsCode(register, R.id.register_mobile, R.id.register_get_code, "13900000009");
        // Picks a six-digit code that surely differs from the real one: 111111 if the stub
        // happened to issue 000000, otherwise 000000.
        type(register, R.id.register_sms_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_password, "abc123");
        register.findViewById(R.id.register_button).performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        // find returns null when no user has that loginName, so the rejected code stored nothing.
        assertEquals(null, server.find("users", "loginName", "13900000009"));
    }

    @Test
    public void resetThePasswordThenSignInWithTheNewOne() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassButton).performClick();
        Activity verify = next(login);
        assertTrue(verify instanceof VerifyActivity);
        // The reset targets an existing stub account, 13800000002, whose old password is 123456.
        String code = smsCode(verify, R.id.verify_mobile, R.id.verify_get_code, "13800000002");
        type(verify, R.id.verify_sms_code, code);
        type(verify, R.id.verify_password, "654321");
        verify.findViewById(R.id.verify_button).performClick();
        TestUtil.waitFor(verify::isFinishing);
        // Signing in with the new password proves the stub stored it.
        assertTrue(next(signIn("13800000002", "654321")) instanceof RealNameAuthActivity);
    }

    @Test
    public void aUserWithoutAValidatedMobileValidatesIt() throws Exception {
        // A user with only an id and a loginName, so no validated mobile is recorded for it.
        UserModel.UserInfoModel user = new Gson().fromJson("{\"id\":\"u4\",\"loginName\":\"13800000004\"}", UserModel.UserInfoModel.class);
        UserManager.INSTANCE.setUser(RuntimeEnvironment.getApplication(), user);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("13800000004", UserManager.INSTANCE.getLoginName(host));
        // Reading the login name on a host screen for this user is expected to start
        // MobileValidActivity.
        Activity valid = next(host);
        assertTrue(valid instanceof MobileValidActivity);
        // Asked again, the name comes without asking the server a second time.
        assertEquals("13800000004", UserManager.INSTANCE.getLoginName(host));
        // The sleep gives a second my_info request time to arrive before the log is counted;
        // exactly one must be there.
        Thread.sleep(300);
        TestUtil.waitFor(() -> true);
        assertEquals(1, server.log.stream().filter(line -> line.contains("/user/my_info")).count());
        String code = smsCode(valid, R.id.mobile_valid_mobile, R.id.mobile_valid_get_code, "13900000004");
        type(valid, R.id.mobile_valid_sms_code, code);
        valid.findViewById(R.id.mobile_valid_button).performClick();
        TestUtil.waitFor(valid::isFinishing);
        assertTrue(UserManager.INSTANCE.getMobileValid(host));
        // After validation, UserManager reports the mobile as validated and holds the new number,
        // not the login name.
        assertEquals("13900000004", UserManager.INSTANCE.getMobile(host));
    }
}
