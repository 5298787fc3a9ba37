/*
 * Robolectric tests that drive the main screen through talk scenarios against the test server.
 * setUp logs in one user and creates two private channels. It also adds a second user who joins
 * the first channel and the fleet channel. Each test opens MainActivity, waits for the fleet
 * channel to be joined, then works the channel lists, the talk button, push broadcasts and a
 * simulated BLE talk key. Helpers read rows of the two RecyclerViews, send touch events, and ask
 * the server as the other user to grab the microphone, which shows whether my lease is held. The
 * tests poll static VoiceUtils fields to see joins and leaves.
 */
package com.g7.auto.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.service.bt.Profile;
import com.g7.auto.service.intercom.G7VoiceService;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.voice.sdk.G7AutoVoiceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The talk jobs through MainActivity, its fragments and the services it starts, against the
 * replacement server and the voice SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkJobsTest {
    /**
     * Id of the fleet channel, which openMain expects to be joined automatically. The other user
     * also joins it in setUp.
     */
    private static final int FLEET = 100001;
    private final AppHost host = new AppHost();
    /**
     * In each array, index 0 is compared with the server's user_id and index 1 is passed to callAs
     * as the caller.
     */
    private String[] me;
    private String[] other;
    /**
     * Ids that saveChannel returned for the two private channels, created in this order.
     */
    private int first;
    private int second;
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.get();
        AppState.reset();
        me = AppState.loginNewUser("张三", "老张");
        // channel.init runs before the two channels are saved.
        TestServer.callAs(me[1], "g7auto-voice-channel.channel.init");
        first = (Integer) TestServer.callAs(me[1], "g7auto-voice-channel.channel.saveChannel", "name", "a一号", "type", 1);
        second = (Integer) TestServer.callAs(me[1], "g7auto-voice-channel.channel.saveChannel", "name", "b二号", "type", 1);
        other = TestServer.newUser("李四", "ls");
        // The other user joins the first channel and the fleet channel, so both have a second
        // member who can grab the microphone.
        TestServer.callAs(other[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", first);
        TestServer.callAs(other[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", FLEET);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /**
     * Scrolls the position into view and idles 50 ms so the list binds a view holder. Without
     * that, findViewHolderForAdapterPosition returns null for an unbound position and this line
     * throws NullPointerException.
     */
    private View row(int listId, int position) {
        list(listId).scrollToPosition(position);
        host.idle(50);
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private String card(int position) {
        // In the current-channel list, the tests read row 0 as the fleet card and row 1 as the
        // private card.
        return ((TextView) row(R.id.rv_now_channel, position).findViewById(R.id.tv_item_channel_name)).getText().toString();
    }

    /** The main screen after login, with the fleet channel joined automatically. */
    private void openMain() {
        // The fleet join is asynchronous, so the test waits for the business channel id and then
        // idles so the list can rebind before row 0 is read.
        main = host.launch(MainActivity.class);
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == FLEET);
        host.idle(300);
        assertEquals("G7车队", card(0));
    }

    /**
     * Clicks a row of the idle channel list, waits until the private channel id in VoiceUtils
     * equals chanId, then idles so the cards refresh.
     */
    private void joinPrivate(int position, int chanId) {
        row(R.id.rv_ldle_channel, position).performClick();
        host.waitFor(() -> VoiceUtils.getmCurrentPrivateChannelID() == chanId);
        host.idle(300);
    }

    private void touch(int id, int action) {
        // Sends one event at point (10, 10) of the view, with down time and event time both set to
        // now. DOWN and UP go out through separate calls.
        long t = SystemClock.uptimeMillis();
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private boolean otherCanGrab(int chanId) {
        // Really grabs the microphone of chanId as the other user. The tests read false as my
        // lease still being held, and true as the grab succeeding.
        return (Boolean) TestServer.callAs(other[1], "g7auto-voice-grabmic.Microphone.grab", "no", chanId);
    }

    /** My status in a channel as the server holds it (1 online). */
    private int serverStatus(int chanId) {
        // Lists the members with modified_timestamp -1 and scans for my user id. The status is
        // read through Number, so any numeric type the decoded map holds works.
        for (Object row : (java.util.List<?>) TestServer.callAs(me[1], "g7auto-voice-channel.channelUser.listUserByChannel",
                "identifier", chanId, "modified_timestamp", -1)) {
            if (me[0].equals(String.valueOf(((Map<?, ?>) row).get("user_id")))) {
                return ((Number) ((Map<?, ?>) row).get("status")).intValue();
            }
        }
        // Not finding me is a test failure, not a status.
        throw new AssertionError("not a member of " + chanId);
    }

    @Test
    public void roomsSwitchAndExitWithoutJoiningAgain() {
        openMain();
        joinPrivate(0, first);
        // Row 1 of the current list shows the private channel just joined.
        assertEquals("a一号", card(1));
        joinPrivate(1, second);
        assertEquals("b二号", card(1));

        // a tap on the joined row arms no join for the exit below
        row(R.id.rv_ldle_channel, 1).performClick();
        host.idle(300);
        // The long press opens a confirm dialog, and confirming leaves the private channel.
        row(R.id.rv_now_channel, 1).performLongClick();
        host.clickInDialog("确定");
        host.waitFor(() -> VoiceUtils.getmCurrentPrivateChannelID() == 0);
        // After 3 s the id is checked again, so a join that started late would show up as a
        // nonzero id.
        host.idle(3000);
        assertEquals(0, VoiceUtils.getmCurrentPrivateChannelID());
        assertEquals(main.getString(R.string.init_nowprivatechannel_name), card(1));
        // My status in the second channel must also drop to 0 on the server, not just the local
        // id.
        host.waitFor(() -> serverStatus(second) == 0);

        // a join no list tap started (as after the voice SDK dropped the room) shows the channel too
        G7VoiceService voice = host.service(G7VoiceService.class);
        assertEquals(0, voice.loginChannel(first));
        host.waitFor(() -> VoiceUtils.getmCurrentPrivateChannelID() == first);

        // After the fleet channel is left through the service, tapping the fleet card (row 0) must
        // join it again.
        assertEquals(0, voice.logoutChannel(FLEET));
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == 0);
        row(R.id.rv_now_channel, 0).performClick();
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == FLEET);
    }

    @Test
    public void holdingTheTalkButtonTakesTheLeaseAndShowsMeSpeaking() {
        openMain();
        joinPrivate(0, first);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_channel_mic)).setCurrentItem(1, false);
        // The pager was just moved to page 1, the private talk page. The idle lets it lay out
        // before the touch.
        host.idle(300);
        // Pressing starts a talk. The timer and the left line become visible, the private card
        // names me as the speaker, and the other user's grab fails.
        touch(R.id.iv_private_bg, MotionEvent.ACTION_DOWN);
        host.waitFor(() -> main.findViewById(R.id.tv_private_time).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vv_line_left).getVisibility());
        assertEquals("我", ((TextView) row(R.id.rv_now_channel, 1).findViewById(R.id.tv_nowsay_people_name)).getText().toString());
        assertFalse(otherCanGrab(first));

        touch(R.id.iv_private_bg, MotionEvent.ACTION_UP);
        // A grab that succeeds leaves the other user holding the first channel's microphone.
        host.waitFor(() -> otherCanGrab(first));
        // A press while the other user holds the microphone only changes the hint text and does
        // not start a talk.
        touch(R.id.iv_private_bg, MotionEvent.ACTION_DOWN);
        host.waitFor(() -> "其他人在讲话".equals(((TextView) main.findViewById(R.id.tv_private_down_say)).getText().toString()));
        touch(R.id.iv_private_bg, MotionEvent.ACTION_UP);

        // The sound button opens a popup whose seek bar sets the music stream volume. Progress 3
        // gives volume 3.
        main.findViewById(R.id.sound_adjust).performClick();
        PopupWindow popup = shadowOf(G7Application.getInstance()).getLatestPopupWindow();
        ((SeekBar) popup.getContentView().findViewById(R.id.seekBar)).setProgress(3);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void talkingWithoutAPrivateChannelShowsTheHint() {
        openMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_channel_mic)).setCurrentItem(1, false);
        // Tapping the private card with no private channel joined, then pressing talk, must show a
        // toast instead of starting a talk.
        row(R.id.rv_now_channel, 1).performClick();
        touch(R.id.iv_private_bg, MotionEvent.ACTION_DOWN);
        host.waitFor(() -> "请先加入私人频道".equals(host.toast()));
        touch(R.id.iv_private_bg, MotionEvent.ACTION_UP);
    }

    private void push(String source, String content, int id) {
        // The JSON is nested twice. The inner object holds msgSource and content and is quoted as
        // a string into the outer content, with msgType 2. JSONObject.quote escapes the quotes, so
        // each layer stays valid JSON.
        String inner = "{\"msgSource\":\"" + source + "\",\"content\":" + org.json.JSONObject.quote(content) + "}";
        String message = "{\"msgType\":2,\"content\":" + org.json.JSONObject.quote(inner) + "}";
        // The payload travels as UTF-8 bytes in a broadcast limited to the app package, with id as
        // the push message id.
        Intent intent = new Intent("com.mpush.MESSAGE_RECEIVED").setPackage(main.getPackageName());
        intent.putExtra("push_message", message.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("push_message_id", id);
        main.sendBroadcast(intent);
        host.idle(300);
    }

    @Test
    public void speakingHeadcountAndDissolvePushesShowOnTheCards() {
        openMain();
        joinPrivate(0, first);
        // Calls the engine callback directly. Member 99 speaking in the fleet room makes the fleet
        // card show a speaker.
        G7AutoVoiceEngine.I.OnRoomMemberVoice(String.valueOf(FLEET), 99, 1);
        host.waitFor(() -> row(R.id.rv_now_channel, 0).findViewById(R.id.rl_business_saypeople).getVisibility() == View.VISIBLE);
        // the fleet channel left while someone talks drops the talker from its card
        assertEquals(0, host.service(G7VoiceService.class).logoutChannel(FLEET));
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == 0);
        assertEquals(View.GONE, row(R.id.rv_now_channel, 0).findViewById(R.id.rl_business_saypeople).getVisibility());

        // A third user joins the first channel on the server. The refresh then reloads the lists,
        // and the private card's count becomes 3: me, the other user and the new one.
        TestServer.callAs(TestServer.newUser("王五", "ww")[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", first);
        list(R.id.rv_ldle_channel).scrollToPosition(0);
        ((com.g7.auto.view.refresh.RefreshLayout) main.findViewById(R.id.refresh)).beginRefreshing();
        host.waitFor(() -> "3人".equals(((TextView) row(R.id.rv_now_channel, 1).findViewById(R.id.tv_item_channel_onlineUserSum)).getText().toString()));

        // The channel is removed on the server, then the same delete push arrives twice, with ids
        // 1 and 2. Only one dissolve dialog may show, the private channel is left, and one row
        // stays in the idle list.
        TestServer.callAs(me[1], "g7auto-voice-channel.channel.removeChannelByIdentifier", "identifier", first);
        String chan = "{\"identifier\":" + first + ",\"name\":\"a一号\"}";
        push("g7auto-voice-channel.channel.delete", chan, 1);
        push("g7auto-voice-channel.channel.delete", chan, 2);
        int tips = 0;
        // Counts the shown dialogs whose visible text contains the dissolve tip for this channel
        // name.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            tips += AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.channel_dissloe_tips, "a一号")) ? 1 : 0;
        }
        assertEquals(1, tips);
        host.waitFor(() -> VoiceUtils.getmCurrentPrivateChannelID() == 0);
        assertEquals(1, list(R.id.rv_ldle_channel).getAdapter().getItemCount());
    }

    @Test
    public void aMemberWhoCameOnlineLaterIsNamedWhileTalking() {
        openMain();
        // The other user goes online in the fleet channel as member 42. Until the app has synced
        // that, the card cannot name the talker, so each wait round sends the voice callback
        // again.
        TestServer.callAs(other[1], "g7auto-voice-channel.channelUser.updateChannelUserStatus",
                "channelIdentifier", FLEET, "status", 1, "memberId", 42);
        TextView talker = (TextView) row(R.id.rv_now_channel, 0).findViewById(R.id.tv_nowsay_people_name);
        host.waitFor(() -> {
            G7AutoVoiceEngine.I.OnRoomMemberVoice(String.valueOf(FLEET), 42, 1);
            host.idle(200);
            return "ls".equals(talker.getText().toString());
        });

        // the fleet card that sync updated still follows the channel when it is left and joined again
        assertEquals(0, host.service(G7VoiceService.class).logoutChannel(FLEET));
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == 0);
        // Tapping the fleet card joins the channel again, and the card must still carry the fleet
        // name.
        row(R.id.rv_now_channel, 0).performClick();
        host.waitFor(() -> VoiceUtils.getmCurrentBusinessChannelID() == FLEET);
        host.idle(300);
        assertEquals("G7车队", card(0));
    }

    @Test
    public void bluetoothKeyTalksThroughTheSameChainAndShowsItsState() {
        openMain();
        joinPrivate(0, first);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_channel_mic)).setCurrentItem(1, false);
        BluetoothDevice key = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:77");
        ShadowBluetoothDevice shadowKey = shadowOf(key);
        // The key gets the name the intercom service looks for and is marked as an LE device.
        shadowKey.setName("I50E_ADK");
        shadowKey.setType(BluetoothDevice.DEVICE_TYPE_LE);
        // the intercom service looks for the key 20 s after it starts
        host.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 40000);
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, key));
        host.idle(100);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        host.waitFor(() -> !shadowKey.getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowKey.getBluetoothGatts().get(0);
        // A primary service with the PTT characteristic is registered as discoverable before the
        // connection is reported, so service discovery after connecting finds it.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ptt = new BluetoothGattCharacteristic(Profile.PTT_KEY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(ptt);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(key.getAddress());
        // Once the key is linked, the hint text changes and the on-screen talk button is disabled,
        // so talking goes through the key alone.
        host.waitFor(() -> "按住对讲机说话".equals(((TextView) main.findViewById(R.id.tv_private_down_say)).getText().toString()));
        assertFalse(main.findViewById(R.id.iv_private_bg).isEnabled());

        // Key presses arrive as characteristic changes with the UTF-8 values PTT_DOWN and PTT_UP,
        // handed straight to the app's GATT callback.
        ptt.setValue("PTT_DOWN".getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        host.waitFor(() -> main.findViewById(R.id.tv_private_time).getVisibility() == View.VISIBLE);
        assertFalse(otherCanGrab(first));
        ptt.setValue("PTT_UP".getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        host.waitFor(() -> otherCanGrab(first));
        // the key is still linked
        assertEquals("按住对讲机说话", ((TextView) main.findViewById(R.id.tv_private_down_say)).getText().toString());

        // on the fleet page the key's release stops the timer and the spectrum too
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_channel_mic)).setCurrentItem(0, false);
        // On the fleet page the same key press starts the business timer. The release frees the
        // fleet microphone and hides the timer and the line.
        host.idle(300);
        ptt.setValue("PTT_DOWN".getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        host.waitFor(() -> main.findViewById(R.id.tv_business_time).getVisibility() == View.VISIBLE);
        ptt.setValue("PTT_UP".getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        host.waitFor(() -> otherCanGrab(FLEET));
        assertEquals(View.GONE, main.findViewById(R.id.tv_business_time).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vv_business_line_left).getVisibility());
    }
}
