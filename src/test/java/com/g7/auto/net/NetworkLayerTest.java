/*
 * Drives the app's request client through account calls against the replacement server and checks
 * what reaches the listener. Each test starts from a fresh phone number made in setUp and
 * registers or logs it in. It then uses call, which builds name/value parameters and sends them
 * through DenebRequest.I wrapped in OnHttpResponseListenerImpl. call idles the main looper until
 * the listener reports success or error. errorOf reduces a result to its error message, so most
 * assertions compare server messages or check that a step succeeded.
 */
package com.g7.auto.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * DenebRequest and OnHttpResponseListenerImpl against the replacement server, and the account
 * rules the login, register, password and WeChat screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * A number newPhone has not handed out before in this run, so accounts made by one test do not
     * collide with another's on the shared server.
     */
    private String phone;

    /** What one call delivered: its data and the thread, or its error. */
    static class Result {
        final AtomicReference<Object> data = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        /**
         * Written by the listener and polled by waitFor; volatile so a write from whichever thread
         * runs the listener is seen by the polling loop.
         */
        volatile boolean done;
        /**
         * Captured at delivery time in finish; the first test asserts it is true, showing that the
         * wrapper delivers results on the main looper.
         */
        volatile boolean onMainThread;
    }

    /**
     * Sends one request and returns once its answer has been delivered. nameValues alternates
     * names and values; an odd trailing element is dropped by the integer division, e.g. 5
     * elements give 2 parameters. Every name must be a String or the cast fails.
     */
    static Result call(String method, Object... nameValues) {
        final Result result = new Result();
        Parameter[] params = new Parameter[nameValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new Parameter((String) nameValues[2 * i], nameValues[2 * i + 1]);
        }
        // The listener is typed HashMap; the first test checks that the data does arrive as a
        // HashMap whose values keep Integer and List types.
        DenebRequest.I.call(method, Arrays.asList(params), new OnHttpResponseListenerImpl<>(new OnHttpResponseListener<HashMap>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, HashMap resultData) {
                result.data.set(resultData);
                finish();
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                result.error.set(e);
                finish();
            }

            // onMainThread is set before done, so once waitFor sees done the thread flag is
            // already in place.
            private void finish() {
                result.onMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
                result.done = true;
            }
        }));
        // Returns only after one of the callbacks ran; otherwise waitFor throws after its default
        // 15 seconds.
        TestServer.waitFor(() -> result.done);
        return result;
    }

    static String errorOf(Result result) {
        // Null means no error, so assertNull(errorOf(...)) asserts that a call succeeded (or that
        // its exception had no message).
        return result.error.get() == null ? null : result.error.get().getMessage();
    }

    @Before
    public void setUp() {
        // Starts the shared server on first use; later tests reuse it, which is why each test
        // needs its own phone.
        TestServer.get();
        phone = TestServer.newPhone();
    }

    @Test
    public void dataArrivesOnMainThreadConvertedToTheListenersType() {
        TestServer.register(phone, MD5.getHashString("secret1"), "张三", "zs");
        HashMap login = (HashMap) call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret1")).data.get();
        // The uid from login is passed with the phone to fetch the user info.
        Result info = call("g7auto-account.account.getUserInfoByPhoneNum", "phoneNum", phone, "uid", login.get("uid"));

        assertTrue(info.onMainThread);
        HashMap data = (HashMap) info.data.get();
        JSONObject userinfo = JSON.parseObject(data.get("userinfo").toString());
        assertEquals("张三", userinfo.getString("realName"));
        assertEquals(0, userinfo.getIntValue("is_modified"));
        // Checks types after conversion: talkid must be an Integer and sources a List.
        assertTrue(data.get("talkid") instanceof Integer);
        assertTrue(data.get("sources") instanceof List);
    }

    @Test
    public void refusalReachesOnHttpErrorWithTheServersMessage() {
        TestServer.register(phone, MD5.getHashString("secret1"), "张三", "zs");
        Result wrong = call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret2"));

        assertNull(wrong.data.get());
        assertEquals("手机号或密码错误", errorOf(wrong));
        // An unknown method name also reaches onHttpError, with the server naming the method in
        // its message.
        assertEquals("没有这个方法: no.such.method", errorOf(call("no.such.method")));
    }

    @Test
    public void registerNeedsTheSmsCode() {
        call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 0);
        String code = TestServer.get().accounts.lastSmsCode(phone);
        // Picks a code that surely differs from the real one: if the server sent 000000, 111111 is
        // used.
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", errorOf(call("g7auto-account.account.checkMsgCode", "phoneNum", phone, "msgCode", wrongCode)));
        // Creating the account is refused at this point, so the failed checkMsgCode did not mark
        // the phone as verified.
        assertEquals("请先验证手机号", errorOf(call("g7auto-account.Account.createUserInfoFromApp",
                "phoneNum", phone, "password", MD5.getHashString("secret1"), "nickName", "n", "realName", "李四")));

        assertNull(errorOf(call("g7auto-account.account.checkMsgCode", "phoneNum", phone, "msgCode", code)));
        assertNull(errorOf(call("g7auto-account.Account.createUserInfoFromApp",
                "phoneNum", phone, "password", MD5.getHashString("secret1"), "nickName", "n", "realName", "李四")));
        assertNull(errorOf(call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret1"))));
        // A type 0 code request, the kind register uses, is refused once the phone has an account.
        assertEquals("该手机号已注册", errorOf(call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 0)));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        TestServer.register(phone, MD5.getHashString("secret1"), "张三", "zs");
        call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 1);
        // The code is read back from the server's account store, not from an SMS.
        String code = TestServer.get().accounts.lastSmsCode(phone);
        assertNull(errorOf(call("g7auto-account.Account.resetPassword", "phoneNum", phone, "msgCode", code,
                "newPassword", MD5.getHashString("secret2"))));

        assertNull(errorOf(call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret2"))));
        // The old password no longer logs in after the reset.
        assertEquals("手机号或密码错误", errorOf(call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret1"))));
    }

    @Test
    public void weixinIdentityIsUnknownUntilBoundToAPhone() {
        String authId = "wx-" + phone;
        // isfirst comes back as the string "true" for an authID that no account is bound to yet.
        assertEquals("true", ((HashMap) call("g7auto-account.account.isexistAuthID", "authid", authId, "source", "90002").data.get()).get("isfirst"));

        call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 1);
        // Verifies the phone with the code before binding the authID to it; neither result is
        // checked here.
        call("g7auto-account.account.checkMsgCode", "phoneNum", phone, "msgCode", TestServer.get().accounts.lastSmsCode(phone));
        assertNull(errorOf(call("g7auto-account.account.createUserInfoFromOhterPlatForm", "phoneNum", phone,
                "nickName", "wx", "pic", "http://pic", "registerSource", "90002", "authID", authId)));

        HashMap known = (HashMap) call("g7auto-account.account.isexistAuthID", "authid", authId, "source", "90002").data.get();
        assertEquals("false", known.get("isfirst"));
        assertEquals(phone, known.get("phonenum"));
        // Once bound, the lookup returns the account's phone along with id, token and talkid, all
        // as strings, whereas talkid is an Integer in user info.
        assertTrue(known.get("id") instanceof String && known.get("token") instanceof String && known.get("talkid") instanceof String);
    }

    @Test
    public void realNameChangesOnce() {
        TestServer.register(phone, MD5.getHashString("secret1"), "张三", "zs");
        HashMap login = (HashMap) call("g7auto-account.Account.login", "phoneNum", phone, "password", MD5.getHashString("secret1")).data.get();
        assertNull(errorOf(call("g7auto-account.account.updateUserRealName", "userId", login.get("uid"), "realName", "王五")));
        // The second rename is refused, so the first one succeeded and was recorded.
        assertEquals("姓名只能修改一次", errorOf(call("g7auto-account.account.updateUserRealName", "userId", login.get("uid"), "realName", "赵六")));
    }
}
