/*
 * Checks LoginUtil.login against TestServer using the phone and MD5 password hash stored in
 * preferences. With the right hash the login saves a token, a uid and the isLogin flag; with a
 * wrong one it fails and leaves no token. setUp registers a new phone for each test, and each test
 * waits until the listener has written a result.
 */
package com.g7.auto.util;

import com.g7.auto.application.G7Application;
import com.g7.auto.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    /**
     * The listener writes "success" or "fail" here, possibly from another thread. The
     * AtomicReference makes that write visible to the test thread polling it in waitFor.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    private final LoginUtil.OnLoginListener listener = new LoginUtil.OnLoginListener() {
        @Override
        public void onLoginSuccess() {
            result.set("success");
        }

        @Override
        public void onLoginFail() {
            result.set("fail");
        }
    };
    private String phone;

    @Before
    public void setUp() {
        TestServer.get();
        // A new phone for each test keeps its registration apart from those of earlier tests on
        // the same server.
        phone = TestServer.newPhone();
        TestServer.register(phone, MD5.getHashString("secret1"), "张三", "zs");
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", phone);
    }

    @Test
    public void savedPhoneAndPasswordLogInAgain() {
        // This is the same hash registered in setUp, so the stored credentials match the account.
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", MD5.getHashString("secret1"));
        LoginUtil.login(listener);
        TestServer.waitFor(() -> result.get() != null);

        assertEquals("success", result.get());
        G7Application app = G7Application.getInstance();
        assertFalse(SharedPreferencesUtils.getData(app, "token", "").isEmpty());
        assertFalse(SharedPreferencesUtils.getData(app, "uid", "").isEmpty());
        assertTrue(SharedPreferencesUtils.getData(app, "isLogin", false));
    }

    @Test
    public void wrongSavedPasswordFailsAndLeavesNoToken() {
        // An old token is planted first, so the final assertion shows that a failed login clears
        // it, not merely that it never wrote one.
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "token", "old");
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", MD5.getHashString("other1"));
        LoginUtil.login(listener);
        TestServer.waitFor(() -> result.get() != null);

        assertEquals("fail", result.get());
        assertEquals("", SharedPreferencesUtils.getData(G7Application.getInstance(), "token", ""));
    }
}
