/*
 * Puts the process-wide static state of the app's voice SDK, Bluetooth, traffic and event-bus
 * singletons back to what a new process holds, mostly by writing private fields through
 * reflection. It also gives tests two helpers. voiceRooms reads the room map of the
 * GCloudVoiceEngine singleton for assertions. loginNewUser registers a user on TestServer and
 * stores its token and account. reset clears the saved token, so it has to run before
 * loginNewUser, not after. Any reflective failure, such as a renamed field, is rethrown as an
 * IllegalStateException.
 */
package com.g7.auto.testing;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.RxBus;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.service.bt.BTAdapter;
import com.g7.auto.service.bt.BTDeviceFactory;
import com.g7.auto.service.intercom.G7VoiceService;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.voice.sdk.G7AutoVoiceEngine;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.G7AutoVoiceDBHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Test helper: the app's process-wide state. Robolectric gives each test a new application but
 * keeps static fields, so what a process would start with is set back here.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        try {
            setStatic(G7AutoVoiceService.class, "_context", null);
            setStatic(G7AutoVoiceDBHelper.class, "instance", null);
            setStatic(BaseContextDAO.class, "dbHelper", null);
            setStatic(G7VoiceService.class, "_bEngineInit", false);
            setStatic(BTAdapter.class, "instance", null);
            // ButterKnife turns clicks back on through the main looper, which each test empties
            setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            setStatic(BTDeviceFactory.class, "INSTANCE", null);
            setStatic(com.g7.auto.db.TrafficDao.class, "dao", null);
            com.g7.auto.util.TrafficUtil.stopTimer();
            setStatic(com.g7.auto.util.TrafficUtil.class, "startTotal", 0d);
            // the voice SDK stand-in starts with no rooms, as in a new process
            Object voice = com.tencent.gcloud.voice.GCloudVoiceEngine.getInstance();
            ((Map<?, ?>) field(voice, "rooms")).clear();
            ((java.util.List<?>) field(voice, "pending")).clear();
            G7AutoVoiceEngine.I.stopPollTimer();
            Constructor<G7AutoVoiceEngine> engine = G7AutoVoiceEngine.class.getDeclaredConstructor();
            engine.setAccessible(true);
            G7AutoVoiceEngine.I = engine.newInstance();
            Field subjects = RxBus.class.getDeclaredField("subjects");
            subjects.setAccessible(true);
            ((Map<?, ?>) subjects.get(RxBus.getInstance())).clear();
            // RxEventUtils is not imported here, so it is looked up by name.
            setStatic(Class.forName("com.g7.auto.util.RxEventUtils"), "mRxEventUtils", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VoiceUtils.setmCurrentBusinessChannelID(0);
        VoiceUtils.setmCurrentPrivateChannelID(0);
        VoiceUtils.setmCurrentChannelStatus(0);
        VoiceUtils.setKeyStatus(false);
        VoiceUtils.setBTScoStatus(false);
        VoiceUtils.setmJoinRoomStatus(false);
        // This clears the token that loginNewUser saves through this same call.
        DenebRequest.I.saveToken(null);
    }

    /** The rooms the voice SDK stand-in holds this client in. */
    public static Set<String> voiceRooms() {
        try {
            Object voice = com.tencent.gcloud.voice.GCloudVoiceEngine.getInstance();
            // The engine's monitor is held only while its keys are copied. The returned HashSet is
            // a separate copy, so later changes to rooms do not show in it.
            synchronized (voice) {
                return new HashSet<>(((Map<String, ?>) field(voice, "rooms")).keySet());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField searches only the object's own runtime class. A field declared in a
     * superclass is not found and ends in NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * A null target works only for static fields. For a primitive field the boxed value is
     * unwrapped, which is why false and 0d are passed.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs a new user in as the app does after the login screen: the token and the saved account. */
    public static String[] loginNewUser(String realName, String nickName) {
        // Indexes 0, 1 and 2 of the result are used as uid, token and phone, here and as [0] in
        // VoiceSdkTest.
        String[] user = TestServer.newUser(realName, nickName);
        DenebRequest.I.saveToken(user[1]);
        G7Application app = G7Application.getInstance();
        SharedPreferencesUtils.saveData(app, "uid", user[0]);
        SharedPreferencesUtils.saveData(app, "token", user[1]);
        SharedPreferencesUtils.saveData(app, "phone", user[2]);
        SharedPreferencesUtils.saveData(app, "name", realName);
        SharedPreferencesUtils.saveData(app, "nickname", nickName);
        return user;
    }
}
