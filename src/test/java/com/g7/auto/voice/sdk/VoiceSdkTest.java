/*
 * Drives the voice SDK's channel and member services, its local store, the mic lease and the voice
 * engine against TestServer. Other users act through TestServer.callAs. setUp resets process
 * state, logs in a new user and initialises G7AutoVoiceService. Each service call is awaited
 * through a Result listener. The store shows server changes only after synTimestampChanByUsr or
 * synTimestampUsrByChan, so each server-side change is followed by a sync before pageListChans,
 * getChanInfo or listUsrsByChan is read. The last two tests hand the engine a Notify recorder, one
 * driven by the engine's own join and leave calls, one by push broadcasts.
 */
package com.g7.auto.voice.sdk;

import android.content.Intent;

import com.g7.auto.application.G7Application;
import com.g7.auto.service.intercom.MicOption;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppState;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.IntegerResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.MemberInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.g7.auto.voice.sdk.vo.ext.RemovedUsrInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The voice SDK's services, local store and engine against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSdkTest {
    /**
     * Id of the user logged in by setUp, passed to each service call that takes a user.
     */
    private String uid;

    /** A listener that keeps what it was given. */
    static class Result<T extends BaseResponseHelper> extends G7AutoVoiceHttpListener<T> {
        /**
         * Both fields are set from the SDK's callback and read by the test thread, hence the
         * atomic references.
         */
        final AtomicReference<T> helper = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();

        @Override
        public void onHttpSuccess(T response) {
            helper.set(response);
        }

        @Override
        public void onHttpError(int what, Exception e) {
            error.set(e);
        }

        /**
         * Returns once either callback has fired. Any error fails the test at assertNull, so a
         * caller that gets past it always receives the helper.
         */
        T await() {
            TestServer.waitFor(() -> helper.get() != null || error.get() != null);
            assertNull(error.get());
            return helper.get();
        }
    }

    @Before
    public void setUp() {
        TestServer.get();
        // reset clears the saved token, so it must come before loginNewUser; the service is
        // initialised only after the user is logged in.
        AppState.reset();
        uid = AppState.loginNewUser("张三", "zs")[0];
        G7AutoVoiceService.I.init(G7Application.getInstance());
    }

    private ChanInfo create(String name, String password) {
        ChanInfo chanInfo = new ChanInfo();
        chanInfo.setName(name);
        chanInfo.setType(1);
        chanInfo.setPassword(password);
        // The empty body makes an anonymous subclass, so ChanInfoResponseHelper is kept in the
        // class's generic superclass signature; each Result below is built the same way.
        Result<ChanInfoResponseHelper> created = new Result<ChanInfoResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.createChan(uid, chanInfo, created);
        // A code of 0 is taken as success, and the created channel comes back as the reply's data.
        assertEquals(0, created.await().getCode());
        return created.helper.get().getData();
    }

    private MapResponseHelper sync() {
        Result<MapResponseHelper> synced = new Result<MapResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.synTimestampChanByUsr(uid, synced);
        return synced.await();
    }

    private List<Integer> myChannelIds() {
        List<Integer> ids = new ArrayList<>();
        // pageListChans reads the local store, not the server, so it lists only what the last sync
        // brought in. A page of 50 covers the few channels any test makes.
        for (ChanInfo chanInfo : G7AutoVoiceService.ChanInfoService.pageListChans(uid, 1, 50, 1, 2)) {
            ids.add(chanInfo.getIdentifier());
        }
        return ids;
    }

    /**
     * Joins through the app's RequestDataUtils path rather than the SDK. It returns "ok" or the
     * failure message, so tests can compare the exact text.
     */
    private String join(int chanId, String password) {
        AtomicReference<String> result = new AtomicReference<>();
        RequestDataUtils.jionChannel(chanId, password, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(String msg) {
                result.set(msg);
            }
        });
        TestServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void createdChannelsSyncIntoTheStoreIncrementallyAndPage() {
        ChanInfo alpha = create("alpha", null);
        assertEquals("alpha", alpha.getName());
        assertEquals(uid, alpha.getCreator());
        ChanInfo beta = create("beta", "1234");
        assertEquals("1234", beta.getPassword());

        // This first sync reports no update, yet both channels are in the store afterwards, as the
        // next assertion shows.
        assertEquals("刷新成功,无数据更新", sync().getMessage());
        assertEquals(Arrays.asList(alpha.getIdentifier(), beta.getIdentifier()), myChannelIds());
        // Page 2 with a page size of 1 holds only the second channel, beta.
        assertEquals(1, G7AutoVoiceService.ChanInfoService.pageListChans(uid, 2, 1, 1, 2).size());
        assertEquals("beta", G7AutoVoiceService.ChanInfoService.pageListChans(uid, 2, 1, 1, 2).get(0).getName());
        // The creator alone counts as the channel's one member.
        assertEquals(Integer.valueOf(1), G7AutoVoiceService.ChanInfoService.getChanInfo(alpha.getIdentifier()).getUserSum());
    }

    @Test
    public void joinNeedsThePasswordOnlyWhenTheChannelHasOne() {
        String[] owner = TestServer.newUser("李四", "ls");
        // saveChannel, called with the other user's token, returns the new channel's id; only the
        // locked channel is given a password.
        int open = (Integer) TestServer.callAs(owner[1], "g7auto-voice-channel.channel.saveChannel", "name", "open", "type", 1);
        int locked = (Integer) TestServer.callAs(owner[1], "g7auto-voice-channel.channel.saveChannel", "name", "locked", "type", 1, "password", "8888");

        assertEquals("ok", join(open, ""));
        // A wrong password gives this error text, and joining a channel already joined is refused
        // even when it has no password.
        assertEquals("频道口令错误", join(locked, "1111"));
        assertEquals("ok", join(locked, "8888"));
        assertEquals("您已在该频道中", join(open, ""));

        sync();
        assertEquals(Arrays.asList(locked, open), myChannelIds());
        // The count of 2 is the owner plus this user.
        assertEquals(Integer.valueOf(2), G7AutoVoiceService.ChanInfoService.getChanInfo(open).getUserSum());
    }

    @Test
    public void pinLeaveAndDissolveShowAfterTheNextSync() {
        ChanInfo mine = create("mine", null);
        String[] owner = TestServer.newUser("李四", "ls");
        int other = (Integer) TestServer.callAs(owner[1], "g7auto-voice-channel.channel.saveChannel", "name", "other", "type", 1);
        // A null password is accepted for a channel without one, as "" was above.
        assertEquals("ok", join(other, null));
        sync();

        Result<IntegerResponseHelper> pinned = new Result<IntegerResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.topChannel(other, pinned);
        // Pinning returns a positive order value, which reaches getChanInfoByUsr only after the
        // following sync; cancelling returns 0 and leaves top order 0.
        assertTrue(pinned.await().getData() > 0);
        sync();
        assertTrue(G7AutoVoiceService.ChanInfoService.getChanInfoByUsr(other, uid).getTop_order() > 0);
        Result<IntegerResponseHelper> unpinned = new Result<IntegerResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.cancelTopChannel(other, unpinned);
        assertEquals(0, unpinned.await().getData());
        sync();
        assertEquals(Integer.valueOf(0), G7AutoVoiceService.ChanInfoService.getChanInfoByUsr(other, uid).getTop_order());

        Result<MapResponseHelper> left = new Result<MapResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.leaveChan(other, left);
        assertEquals(0, left.await().getCode());
        Result<MapResponseHelper> dissolved = new Result<MapResponseHelper>() {
        };
        G7AutoVoiceService.ChanInfoService.dissolveChannel(mine.getIdentifier(), dissolved);
        assertEquals(0, dissolved.await().getCode());
        // Leaving one channel and dissolving the user's own are the updates this sync reports,
        // after which no channel is listed.
        assertEquals("刷新成功,存在数据更新", sync().getMessage());
        assertTrue(myChannelIds().isEmpty());
    }

    @Test
    public void onlyTheCreatorRemovesMembersAndTheyLeaveTheStore() {
        ChanInfo chan = create("team", null);
        int chanId = chan.getIdentifier();
        String[] b = TestServer.newUser("李四", "ls");
        String[] c = TestServer.newUser("王五", "ww");
        // b and c join on the server directly, so the local store learns of them only through
        // synTimestampUsrByChan; 3 below is the creator plus b and c.
        TestServer.callAs(b[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", chanId);
        TestServer.callAs(c[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", chanId);
        Result<MapResponseHelper> synced = new Result<MapResponseHelper>() {
        };
        G7AutoVoiceService.UsrInfoService.synTimestampUsrByChan(chanId, synced);
        synced.await();
        assertEquals(3, G7AutoVoiceService.UsrInfoService.listUsrsByChan(chanId).size());

        Result<MapResponseHelper> removed = new Result<MapResponseHelper>() {
        };
        // The list names both b and the creator itself. After the resync, only b is gone: the
        // creator and c remain.
        G7AutoVoiceService.ChanInfoService.removeUsrFromChan(chanId, Arrays.asList(b[0], uid), removed);
        assertEquals(0, removed.await().getCode());
        Result<MapResponseHelper> resynced = new Result<MapResponseHelper>() {
        };
        G7AutoVoiceService.UsrInfoService.synTimestampUsrByChan(chanId, resynced);
        resynced.await();

        List<String> left = new ArrayList<>();
        for (UsrInfo usr : G7AutoVoiceService.UsrInfoService.listUsrsByChan(chanId)) {
            left.add(usr.getUser_id());
        }
        assertEquals(2, left.size());
        assertTrue(left.contains(uid) && left.contains(c[0]));
        assertEquals(2, G7AutoVoiceService.UsrInfoService.pageListUsrsByChan(chanId, 0, 20).getTotalCount());
        assertEquals(Integer.valueOf(2), G7AutoVoiceService.ChanInfoService.getChanInfo(chanId).getUserSum());
        // b has exactly one message in its push list after the removal.
        assertEquals(1, ((List<?>) TestServer.callAs(b[1], "g7auto-push-service.PushMessageUser.listMessgeByUser",
                "pageNo", 1, "pageSize", 10)).size());
    }

    @Test
    public void micLeaseIsRefusedWhileAnotherUserHoldsItAndExpires() throws InterruptedException {
        int chanId = create("talk", null).getIdentifier();
        String[] other = TestServer.newUser("李四", "ls");
        TestServer.callAs(other[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", chanId);
        // The other user takes the mic first; grab returns true when it is granted.
        assertEquals(true, TestServer.callAs(other[1], "g7auto-voice-grabmic.Microphone.grab", "no", chanId));

        Result<BooleanResponseHelper> refused = new Result<BooleanResponseHelper>() {
        };
        new MicOption().grabMic(chanId, refused);
        assertFalse(refused.await().getData());

        // The sleep has to outlast the server's lease on the other user's hold, or the grant below
        // is refused.
        Thread.sleep(4200);
        Result<BooleanResponseHelper> granted = new Result<BooleanResponseHelper>() {
        };
        new MicOption().grabMic(chanId, granted);
        assertTrue(granted.await().getData());
        // While this client holds the mic the other user is refused. Once it is released, the
        // other user gets it again.
        assertEquals(false, TestServer.callAs(other[1], "g7auto-voice-grabmic.Microphone.grab", "no", chanId));
        Result<BooleanResponseHelper> released = new Result<BooleanResponseHelper>() {
        };
        new MicOption().releaseMic(chanId, released);
        assertTrue(released.await().getData());
        assertEquals(true, TestServer.callAs(other[1], "g7auto-voice-grabmic.Microphone.grab", "no", chanId));
    }

    /** Records what the engine tells the app. */
    static class Notify extends G7AutoVoiceEngine.G7VoiceNotify {
        /**
         * Only login, logout, dissolve and removal callbacks are recorded, as short strings the
         * tests compare; the other callbacks do nothing.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoginChannel(int code, int channelID) {
            events.add("login " + code + " " + channelID);
        }

        @Override
        public void onLogoutChannel(int code, int channelID) {
            events.add("logout " + code + " " + channelID);
        }

        @Override
        public void onUserVoice(List<MemberInfo> members) {
        }

        @Override
        public void onUsrVoice(int chanId, UsrInfo usrInfo, int status) {
        }

        @Override
        public void onChannelStatus(ChanInfo chanInfo) {
        }

        @Override
        public void onHeadcountChange(int chanId, int online, int total) {
        }

        @Override
        public void onDissolveChan(ChanInfo chanInfo) {
            events.add("dissolve " + chanInfo.getIdentifier());
        }

        @Override
        public void onRemoveUsrFromChan(RemovedUsrInfo removedUsrInfo) {
            events.add("removed " + removedUsrInfo.getIdentifier());
        }

        @Override
        public void onAddNewUser(int chanId, UsrInfo usrInfo) {
        }
    }

    @Test
    public void engineJoinAndLeaveReachTheNotifyAndTheServer() {
        int chanId = create("voice", null).getIdentifier();
        Notify notify = new Notify();
        // The engine gets the app context, then the user id, then the recorder, all before any
        // channel call.
        G7AutoVoiceEngine.I.init(G7Application.getInstance(), null);
        G7AutoVoiceEngine.I.init(uid);
        G7AutoVoiceEngine.I.setNotify(notify);

        // loginChannel returns 0 at once, and the result arrives later through onLoginChannel with
        // code 1, so the test waits for that event.
        assertEquals(0, G7AutoVoiceEngine.I.loginChannel(chanId, G7AutoVoiceEngine.RoomType.TeamRoom, 10000));
        TestServer.waitFor(() -> !notify.events.isEmpty());
        assertEquals("login 1 " + chanId, notify.events.get(0));
        assertEquals(0, G7AutoVoiceEngine.I.setMicphoneChannel(chanId));
        assertEquals(0, G7AutoVoiceEngine.I.openMic());
        // The server's online count for the channel is polled through online() until this user
        // shows up.
        TestServer.waitFor(() -> online(chanId) == 1);

        assertEquals(0, G7AutoVoiceEngine.I.logoutChannel(chanId, 10000));
        TestServer.waitFor(() -> notify.events.size() == 2);
        // Logout is reported with code 6, and openMic afterwards gives 8193 instead of 0.
        assertEquals("logout 6 " + chanId, notify.events.get(1));
        assertEquals(8193, G7AutoVoiceEngine.I.openMic());
        TestServer.waitFor(() -> online(chanId) == 0);
    }

    /**
     * Syncs before each read so the store holds the server's latest online count; waitFor calls
     * this repeatedly.
     */
    private int online(int chanId) {
        sync();
        return G7AutoVoiceService.ChanInfoService.getChanInfo(chanId).getOnlineUserSum();
    }

    @Test
    public void dissolvePushIsHandledOnce() {
        ChanInfo chan = create("gone", null);
        Notify notify = new Notify();
        G7AutoVoiceEngine.I.init(G7Application.getInstance(), null);
        G7AutoVoiceEngine.I.setNotify(notify);
        // The inner object carries msgSource and a content string holding the channel's identifier
        // and name. The outer push has msgType 2 with that whole text as a JSON string, which
        // JSONObject.quote escapes once more.
        String content = "{\"msgSource\":\"g7auto-voice-channel.channel.delete\",\"content\":\"{\\\"identifier\\\":"
                + chan.getIdentifier() + ",\\\"name\\\":\\\"gone\\\"}\"}";
        String push = "{\"msgType\":2,\"content\":" + org.json.JSONObject.quote(content) + "}";
        // The same payload is broadcast under message ids 1 and 2; exactly one dissolve event must
        // come out.
        for (int id = 1; id <= 2; id++) {
            Intent intent = new Intent("com.mpush.MESSAGE_RECEIVED");
            intent.setPackage(G7Application.getInstance().getPackageName());
            intent.putExtra("push_message", push.getBytes(StandardCharsets.UTF_8));
            intent.putExtra("push_message_id", id);
            G7Application.getInstance().sendBroadcast(intent);
            TestServer.waitFor(() -> true);
        }

        assertEquals(Arrays.asList("dissolve " + chan.getIdentifier()), notify.events);
        // The dissolved channel can still be fetched by id from the store, yet myChannelIds lists
        // nothing.
        assertNotNull(G7AutoVoiceService.ChanInfoService.getChanInfo(chan.getIdentifier()));
        assertTrue(myChannelIds().isEmpty());
    }
}
