/*
 * Gives each test a freshly started stub server and a signed-in user parsed from JSON, and clears
 * the user and stops the server after each test. Subclasses use server, app and LOGIN; the user's
 * login name is LOGIN, so the tests compare what the app sends against it.
 */
package com.ixdalio.rx;

import android.app.Application;

import com.google.gson.Gson;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A test against the stub server with user u1 signed in. */
public abstract class SignedInServerTest {
    protected static final String LOGIN = "13800000001";

    protected StubServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        UserManager.INSTANCE.setUser(app, new Gson().fromJson(
                "{\"id\":\"u1\",\"loginName\":\"" + LOGIN + "\",\"isMobileValid\":true}", UserModel.UserInfoModel.class));
    }

    @After
    public void signOut() {
        UserManager.INSTANCE.clearUser(app);
        server.stop();
    }
}
