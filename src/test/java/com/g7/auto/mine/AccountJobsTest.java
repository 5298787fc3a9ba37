/*
 * Drives the account flows (phone login, SMS registration, password reset, weixin binding and
 * login, and logout) through the app's real activities against TestServer. Each test starts from a
 * fresh AppState and usually creates its own phone number, so accounts never collide between
 * tests. Server-side set-up goes through TestServer helpers, while the checks read the app's
 * SharedPreferences, the screens' views and toasts, or the server itself through serverLogin.
 * AppHost launches screens, types, clicks, advances the clock with idle and polls conditions with
 * waitFor; follow returns the screen that the last action opened.
 */
package com.g7.auto.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.home.activity.WelcomeActivity;
import com.g7.auto.home.fragment.HomeTabFragment;
import com.g7.auto.mine.activity.BindingPhoneActivity;
import com.g7.auto.mine.activity.ForgetPasswordActivity;
import com.g7.auto.mine.activity.LoginHomeActivity;
import com.g7.auto.mine.activity.MineSetActivity;
import com.g7.auto.mine.activity.PhoneLoginActivity;
import com.g7.auto.mine.activity.RegisterActivity;
import com.g7.auto.mine.activity.SetNickeNameActivity;
import com.g7.auto.mine.activity.SetPasswordActivity;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.LoginUtil;
import com.g7.auto.util.MD5;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.VoiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.g7.auto.testing.AppHost.click;
import static com.g7.auto.testing.AppHost.text;
import static com.g7.auto.testing.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through the app's own screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Business channel id that VoiceUtils should report as current once a logged-in user's main
     * screen has joined the fleet channel.
     */
    private static final int FLEET = 100001;
    private final AppHost host = new AppHost();
    private final G7Application app = G7Application.getInstance();

    @Before
    public void setUp() {
        // Called only for its side effect, before AppState.reset, so the server exists before any
        // test talks to it; the returned instance is not kept.
        TestServer.get();
        AppState.reset();
    }

    @After
    public void tearDown() {
        // The weixin tests set this JVM-wide property, and clearing it here keeps it from reaching
        // later tests in the same run.
        System.clearProperty("umeng.weixin.uid");
    }

    /**
     * Creates a fresh account on the server and returns its phone number. The password goes in as
     * its MD5 hash, the same form the app stores under "password" (see the checks after a
     * successful login).
     */
    private String registered(String password) {
        String phone = TestServer.newPhone();
        TestServer.register(phone, MD5.getHashString(password), "张三", "老张");
        return phone;
    }

    /** The code the server sent to the phone (its log), once the request has arrived. */
    private String smsCode(String phone) {
        // Polls until the server has logged a code for this phone, since the app's request may
        // still be in flight, and only then reads it.
        host.waitFor(() -> TestServer.get().accounts.lastSmsCode(phone) != null);
        return TestServer.get().accounts.lastSmsCode(phone);
    }

    /**
     * Logs in through LoginUtil rather than a screen. LoginUtil.login takes only a listener, so
     * the phone and hashed password are first written to the preferences it works from. The
     * AtomicReference stays null until either callback fires, and waitFor polls on that. The
     * result is true on success and false on failure. This helper also overwrites the saved
     * "password" as a side effect.
     */
    private boolean serverLogin(String phone, String password) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        SharedPreferencesUtils.saveData(app, "phone", phone);
        SharedPreferencesUtils.saveData(app, "password", MD5.getHashString(password));
        LoginUtil.login(new LoginUtil.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                ok.set(true);
            }

            @Override
            public void onLoginFail() {
                ok.set(false);
            }
        });
        host.waitFor(() -> ok.get() != null);
        return ok.get();
    }

    @Test
    public void phoneLoginEnablesForAValidPhoneAndPasswordAndOpensTheMainScreen() {
        String phone = registered("secret1");
        PhoneLoginActivity login = host.launch(PhoneLoginActivity.class);
        // A ten-digit number with a valid password must keep the button disabled, and so must a
        // registered number with a five-character password.
        type(login, R.id.et_login_phonenum, "1234567890");
        type(login, R.id.et_login_password, "secret1");
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());
        type(login, R.id.et_login_phonenum, phone);
        type(login, R.id.et_login_password, "12345");
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());

        // A seven-character password enables the button even though it is wrong, so the server's
        // rejection shows up as a toast.
        type(login, R.id.et_login_password, "secret2");
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        click(login, R.id.bt_login);
        host.waitFor(() -> "手机号或密码错误".equals(host.toast()));

        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login);
        // A successful login finishes this screen and opens MainActivity, and saves the phone and
        // the hashed password.
        host.waitFor(() -> login.isFinishing());
        assertTrue(host.follow() instanceof MainActivity);
        assertEquals(phone, SharedPreferencesUtils.getData(app, "phone", ""));
        assertEquals(MD5.getHashString("secret1"), SharedPreferencesUtils.getData(app, "password", ""));
    }

    @Test
    public void registerWithTheSmsCodeCreatesAnAccountThatLogsIn() {
        LoginHomeActivity home = host.launch(LoginHomeActivity.class);
        // The text_select view on the login home leads to registration.
        click(home, R.id.text_select);
        RegisterActivity register = (RegisterActivity) host.follow();
        String phone = TestServer.newPhone();
        type(register, R.id.et_register_phonenum, phone);
        click(register, R.id.tv_register_yzcode);
        String code = smsCode(phone);

        // Picks a code that can never match: "111111" when the real code is "000000", and "000000"
        // otherwise.
        type(register, R.id.et_register_yz, code.equals("000000") ? "111111" : "000000");
        // Advances the clock before polling the tip, so any delayed work the screen schedules
        // after typing has had time to run.
        host.idle(900);
        host.waitFor(() -> "验证码错误".equals(text(register, R.id.tv_tips)));
        type(register, R.id.et_register_yz, code);
        host.idle(900);
        type(register, R.id.et_register_name, "Li");
        // Latin input in the name field does not stay, so the field reads empty.
        assertEquals("", text(register, R.id.et_register_name));
        type(register, R.id.et_register_name, "李四");
        type(register, R.id.et_register_password, "secret1");
        host.waitFor(() -> register.findViewById(R.id.bu_register_next).isEnabled());
        // Once enabled, the next button depends on both the password and the phone: clearing
        // either disables it again, and restoring it re-enables it.
        type(register, R.id.et_register_password, "");
        assertFalse(register.findViewById(R.id.bu_register_next).isEnabled());
        type(register, R.id.et_register_password, "secret1");
        type(register, R.id.et_register_phonenum, "");
        assertFalse(register.findViewById(R.id.bu_register_next).isEnabled());
        type(register, R.id.et_register_phonenum, phone);
        assertTrue(register.findViewById(R.id.bu_register_next).isEnabled());
        click(register, R.id.bu_register_next);

        SetNickeNameActivity nick = (SetNickeNameActivity) host.follow();
        type(nick, R.id.et_nickname, "小李");
        click(nick, R.id.bu_finsh);
        host.waitFor(() -> "注册成功".equals(text(nick, R.id.tv_tips)));
        // The move back to LoginHomeActivity happens after the success tip, once more than a
        // second has passed.
        host.idle(1100);
        assertTrue(host.follow() instanceof LoginHomeActivity);
        // Proves that the account really exists on the server with the chosen password.
        assertTrue(serverLogin(phone, "secret1"));
    }

    @Test
    public void smsButtonStopsCountingWhenThePhoneIsCleared() {
        RegisterActivity register = host.launch(RegisterActivity.class);
        type(register, R.id.et_register_phonenum, TestServer.newPhone());
        click(register, R.id.tv_register_yzcode);
        // Two seconds after requesting a code, the button shows a countdown ending in "s".
        // Clearing the phone must stop it, and three seconds later the label is back to its
        // default text.
        host.idle(2000);
        assertTrue(text(register, R.id.tv_register_yzcode).endsWith("s"));
        type(register, R.id.et_register_phonenum, "");
        host.idle(3000);
        assertEquals("获取验证码", text(register, R.id.tv_register_yzcode));
    }

    @Test
    public void forgottenPasswordIsReplacedAndAFailedResetKeepsTheSavedOne() {
        String phone = registered("secret1");
        // Seeds a known saved password, so the test can check that a reset rejected for a wrong
        // code leaves it untouched.
        SharedPreferencesUtils.saveData(app, "password", MD5.getHashString("secret1"));
        ForgetPasswordActivity forget = host.launch(ForgetPasswordActivity.class);
        type(forget, R.id.et_forget_phonenum, phone);
        click(forget, R.id.tv_forget_yzcode);
        String code = smsCode(phone);
        type(forget, R.id.et_forget_yz, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_register_password, "secret2");
        click(forget, R.id.bu_forget_next);
        host.waitFor(() -> "验证码错误".equals(text(forget, R.id.tv_tips)));
        assertEquals(MD5.getHashString("secret1"), SharedPreferencesUtils.getData(app, "password", ""));

        type(forget, R.id.et_forget_yz, code);
        click(forget, R.id.bu_forget_next);
        host.waitFor(() -> "更改成功".equals(text(forget, R.id.tv_tips)));
        // The server must accept the new password and reject the old one. serverLogin saves each
        // password it tries, so after these two calls the saved hash is that of "secret1".
        assertTrue(serverLogin(phone, "secret2"));
        assertFalse(serverLogin(phone, "secret1"));

        String saved = SharedPreferencesUtils.getData(app, "password", "");
        // Typing in SetPasswordActivity alone must not change the saved password, and an empty
        // field disables its finish button.
        SetPasswordActivity set = host.launch(SetPasswordActivity.class);
        type(set, R.id.et_register_password, "secret3");
        assertEquals(saved, SharedPreferencesUtils.getData(app, "password", ""));
        type(set, R.id.et_register_password, "");
        assertFalse(set.findViewById(R.id.bu_finsh).isEnabled());
    }

    @Test
    public void unknownWeixinIdentityBindsAPhoneThenLogsStraightIn() {
        // A uid built from a fresh phone number is unknown to the server, so the weixin login has
        // to go through phone binding.
        System.setProperty("umeng.weixin.uid", "wx-" + TestServer.newPhone());
        LoginHomeActivity home = host.launch(LoginHomeActivity.class);
        click(home, R.id.rl_weixin_login);
        host.waitFor(() -> home.isFinishing());
        BindingPhoneActivity binding = (BindingPhoneActivity) host.follow();
        String phone = TestServer.newPhone();
        type(binding, R.id.et_register_phonenum, phone);
        click(binding, R.id.tv_register_yzcode);
        type(binding, R.id.et_register_yz, smsCode(phone));
        host.idle(900);
        host.waitFor(() -> binding.findViewById(R.id.bu_register_next).isEnabled());
        // Switching to another number disables the next button. After switching back, the code has
        // to be typed again; smsCode returns the same last code for that phone.
        type(binding, R.id.et_register_phonenum, TestServer.newPhone());
        assertFalse(binding.findViewById(R.id.bu_register_next).isEnabled());
        type(binding, R.id.et_register_phonenum, phone);
        type(binding, R.id.et_register_yz, smsCode(phone));
        host.idle(900);
        host.waitFor(() -> binding.findViewById(R.id.bu_register_next).isEnabled());
        click(binding, R.id.bu_register_next);
        host.waitFor(() -> "登录成功".equals(host.toast()));
        host.idle(1100);
        assertTrue(host.follow() instanceof MainActivity);

        // After a reset, the same weixin uid is now bound, so the login skips binding and goes
        // straight to the main screen with the bound phone saved.
        AppState.reset();
        LoginHomeActivity again = host.launch(LoginHomeActivity.class);
        click(again, R.id.rl_weixin_login);
        host.waitFor(() -> again.isFinishing());
        assertTrue(host.follow() instanceof MainActivity);
        assertEquals(phone, SharedPreferencesUtils.getData(app, "phone", ""));
    }

    @Test
    public void savedWeixinAccountStartsThroughTheServersLookup() {
        String authId = "wx-" + TestServer.newPhone();
        String phone = TestServer.newPhone();
        // Builds a weixin-linked account directly on the server: a code of type 1 is sent and
        // checked, then the user is created with this authID and source "90002".
        TestServer.call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 1);
        TestServer.call("g7auto-account.account.checkMsgCode", "phoneNum", phone, "msgCode", TestServer.get().accounts.lastSmsCode(phone));
        TestServer.call("g7auto-account.account.createUserInfoFromOhterPlatForm", "phoneNum", phone, "nickName", "wx",
                "pic", "", "registerSource", "90002", "authID", authId);
        // These three preferences make WelcomeActivity log in through the server's lookup of the
        // saved authid, instead of showing the login home.
        SharedPreferencesUtils.saveData(app, "weixin_login", true);
        SharedPreferencesUtils.saveData(app, "authid", authId);
        SharedPreferencesUtils.saveData(app, "source", "90002");

        host.launch(WelcomeActivity.class);
        // The welcome screen moves on after about two seconds. Reaching MainActivity with a
        // non-empty token shows that the lookup logged in.
        host.idle(2100);
        assertTrue(host.follow() instanceof MainActivity);
        assertFalse(SharedPreferencesUtils.getData(app, "token", "").isEmpty());
    }

    /** The fleet card of the main screen, once the fleet channel is joined. */
    private String fleetCard(MainActivity main) {
        // Returns the name on the first card of the channel list. It first waits for the fleet
        // channel to be joined, then scrolls to the top and idles, because RecyclerView gives no
        // view holder for a position that has not been laid out.
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == FLEET);
        host.idle(300);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.rv_now_channel);
        cards.scrollToPosition(0);
        host.idle(50);
        return ((TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_channel_name)).getText().toString();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheNextStartAsksToLogIn() {
        String phone = registered("secret1");
        assertTrue(serverLogin(phone, "secret1"));
        String token = SharedPreferencesUtils.getData(app, "token", "");
        // Sets up the user's channels on the server with the new token, so the main screen has a
        // fleet channel to join.
        TestServer.callAs(token, "g7auto-voice-channel.channel.init");
        TestServer.callAs(token, "g7auto-voice-channel.channel.saveChannel", "name", "a一号", "type", 1);
        host.launch(MainActivity.class);
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == FLEET);
        MineSetActivity settings = host.launch(MineSetActivity.class);
        click(settings, R.id.tv_login_out);
        host.clickInDialog("确定");
        host.waitFor(() -> "退出成功".equals(host.toast()));
        host.idle(1100);
        assertTrue(host.follow() instanceof LoginHomeActivity);
        // After logout, no bound service connection may belong to HomeTabFragment or its nested
        // classes (their names start with its name). No voice room may be left, and the current
        // channel must be 0.
        for (android.content.ServiceConnection left : shadowOf(app).getBoundServiceConnections()) {
            assertFalse(left.getClass().getName().startsWith(HomeTabFragment.class.getName()));
        }
        assertEquals(Collections.emptySet(), AppState.voiceRooms());
        assertEquals(0, VoiceUtils.getmCurrentBusinessChannelID());

        // A later start from WelcomeActivity must lead to the login home and finish itself,
        // because the token has been removed from the "g7auto" preferences.
        Activity welcome = host.launch(WelcomeActivity.class);
        host.idle(2100);
        assertTrue(host.follow() instanceof LoginHomeActivity);
        assertTrue(welcome.isFinishing());
        Map<String, ?> prefs = app.getSharedPreferences("g7auto", 0).getAll();
        assertFalse(prefs.containsKey("token"));

        // logging in again in the same process joins the fleet as a fresh start does
        assertTrue(serverLogin(phone, "secret1"));
        MainActivity again = host.launch(MainActivity.class);
        // The fleet card shows the expected fleet name, and exactly one voice room, the fleet's id
        // as a string, is joined.
        assertEquals("G7车队", fleetCard(again));
        assertEquals(Collections.singleton(String.valueOf(FLEET)), AppState.voiceRooms());

        // and so does a start from the launcher after the main screen was left with Back
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.follow();
        assertEquals(Collections.emptySet(), AppState.voiceRooms());
        host.launch(WelcomeActivity.class);
        host.idle(2100);
        assertEquals("G7车队", fleetCard((MainActivity) host.follow()));
    }
}
