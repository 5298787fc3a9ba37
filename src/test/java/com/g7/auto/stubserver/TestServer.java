package com.g7.auto.stubserver;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the replacement server on this machine, started once for the test run,
 * and waiting for the app's asynchronous work.
 */
public final class TestServer {
    private static ReplacementServer server;
    private static final AtomicInteger phones = new AtomicInteger(1000000);

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from another thread). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a server method directly, for setting data up; fails unless it answers code 0. */
    public static Object call(String method, Object... nameValues) {
        return callAs(null, method, nameValues);
    }

    /** The same, as the user of a session token. */
    public static Object callAs(String token, String method, Object... nameValues) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object value = nameValues[i + 1];
            if (value instanceof Number) {
                params.addProperty((String) nameValues[i], (Number) value);
            } else {
                params.addProperty((String) nameValues[i], value == null ? null : value.toString());
            }
        }
        Map<String, Object> envelope;
        synchronized (get()) {
            envelope = get().dispatch(method, params, token);
        }
        assertEquals(envelope.toString(), 0, envelope.get("code"));
        return envelope.get("data");
    }

    /** Registers a new phone account and logs it in on the server: {uid, token}. */
    @SuppressWarnings("unchecked")
    public static String[] newUser(String realName, String nickName) {
        String phone = newPhone();
        register(phone, "e10adc3949ba59abbe56e057f20f883e", realName, nickName);
        Map<String, Object> login = (Map<String, Object>) call("g7auto-account.Account.login",
                "phoneNum", phone, "password", "e10adc3949ba59abbe56e057f20f883e");
        return new String[]{(String) login.get("uid"), (String) login.get("token"), phone};
    }

    /** Registers a phone account as the app's register screens do; the password is the MD5 the app sends. */
    public static void register(String phone, String md5Password, String realName, String nickName) {
        call("g7auto-account.account.sendMsgCodeByPhoneNum", "phoneNum", phone, "type", 0);
        call("g7auto-account.account.checkMsgCode", "phoneNum", phone, "msgCode", get().accounts.lastSmsCode(phone));
        call("g7auto-account.Account.createUserInfoFromApp", "phoneNum", phone, "password", md5Password,
                "realName", realName, "nickName", nickName);
    }
}
