/*
 * Checks that a talk press, posted on the RxBus as KEY_UI_DOWN or arriving as a PTT_DOWN
 * notification from a Bluetooth LE key, grabs the channel's microphone lease and opens the mic,
 * and that release gives the lease back. setUp logs in a user, creates a channel, adds a second
 * user to it, and records every KEY_EVENT value in order. Tests then start the services, join the
 * room and compare positions in that record. The second user's grab calls on the server show who
 * holds the lease.
 */
package com.g7.auto.service.intercom;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.RxBus;
import com.g7.auto.base.RxManager;
import com.g7.auto.service.bt.BTService;
import com.g7.auto.service.bt.Profile;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppState;
import com.g7.auto.util.VoiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The KEY_EVENT chain that turns a press of the talk button or of the Bluetooth PTT key into an
 * open mic, with G7VoiceService and ZmIntercomService created as MainActivity starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {
    /**
     * Every KEY_EVENT posted, in order; copy-on-write so the test can read it while subscribers
     * add to it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final RxManager recorder = new RxManager();
    private String[] other;
    /**
     * Identifier of the channel made in setUp, used both for server calls and for VoiceUtils.
     */
    private int chanId;

    @Before
    public void setUp() {
        TestServer.get();
        AppState.reset();
        String[] me = AppState.loginNewUser("张三", "zs");
        // Index 1 of the login result is passed to callAs as the token; saveChannel answers with
        // the new channel's identifier.
        chanId = (Integer) TestServer.callAs(me[1], "g7auto-voice-channel.channel.saveChannel", "name", "talk", "type", 1);
        other = TestServer.newUser("李四", "ls");
        TestServer.callAs(other[1], "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", chanId);
        // Subscribed before any test posts, so the record starts with the first event.
        recorder.<Integer>on("KEY_EVENT", events::add);
    }

    @After
    public void tearDown() {
        // Drops the subscription so events from a later test do not land in this instance's list.
        recorder.clear();
    }

    /**
     * The services as MainActivity starts them (Robolectric hands ZmIntercomService the binder of a
     * BTService it created), joined to the channel's voice room as the home tab does.
     */
    private void startServicesAndJoin() {
        G7Application app = G7Application.getInstance();
        BTService bt = Robolectric.setupService(BTService.class);
        // Registered before ZmIntercomService is created, so a bind it makes while starting gets
        // this BTService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTService.class), bt.onBind(null));
        G7VoiceService voice = Robolectric.setupService(G7VoiceService.class);
        Robolectric.setupService(ZmIntercomService.class);
        // 0 is taken as success; the join itself completes asynchronously, so the next line waits
        // for the room status.
        assertEquals(0, voice.loginChannel(chanId));
        TestServer.waitFor(VoiceUtils::getmJoinRoomStatus);
        // Sets the current channel as the home tab would, so the key chain grabs the lease for
        // this private channel.
        VoiceUtils.setmCurrentChannelStatus(VoiceUtils.PRIVATE_CHANNEL);
        VoiceUtils.setmCurrentPrivateChannelID(chanId);
    }

    private boolean otherCanGrab() {
        // Tries to take the lease as the second user; true means it was free and that user now
        // holds it.
        return (Boolean) TestServer.callAs(other[1], "g7auto-voice-grabmic.Microphone.grab", "no", chanId);
    }

    @Test
    public void pressTakesTheLeaseAndOpensTheMicReleaseGivesItBack() {
        startServicesAndJoin();
        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_DOWN);
        TestServer.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_START));
        // Checks adjacency, not just presence: GRAB_MIC_START must come right after KEY_UI_DOWN,
        // and MIC_OPEN right after GRAB_MIC_SUCCESS.
        assertEquals(events.indexOf(VoiceUtils.KEY_UI_DOWN) + 1, events.indexOf(VoiceUtils.GRAB_MIC_START));
        assertEquals(events.indexOf(VoiceUtils.GRAB_MIC_SUCCESS) + 1, events.indexOf(VoiceUtils.MIC_OPEN));
        // While the mic is open the lease is held, so the other user's grab is refused.
        assertFalse(otherCanGrab());

        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_UP);
        TestServer.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_STOP));
        // Release is asynchronous, so this polls until the other user can grab again; that grab
        // leaves the other user holding the lease.
        TestServer.waitFor(this::otherCanGrab);
    }

    @Test
    public void pressWhileAnotherUserHoldsTheLeaseIsRefused() {
        startServicesAndJoin();
        // The other user takes the lease first, so the press must end in GRAB_MIC_FAILED and the
        // mic never opens.
        assertEquals(true, otherCanGrab());
        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_DOWN);
        TestServer.waitFor(() -> events.contains(VoiceUtils.GRAB_MIC_FAILED));
        assertFalse(events.contains(VoiceUtils.MIC_OPEN));
    }

    @Test
    public void bluetoothKeyFoundConnectedAndPressedTalksThroughTheSameChain() {
        startServicesAndJoin();
        G7Application app = G7Application.getInstance();

        // The key appears in discovery once the intercom service has registered with BTService.
        BluetoothDevice key = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        ShadowBluetoothDevice shadowKey = shadowOf(key);
        shadowKey.setName("I50E_ADK");
        shadowKey.setType(BluetoothDevice.DEVICE_TYPE_LE);
        // Waits up to 40 seconds, well past the default 15, for discovery to start before
        // announcing the key.
        TestServer.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 40000);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, key));
        TestServer.waitFor(() -> !BluetoothAdapter.getDefaultAdapter().isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // After the found and finished broadcasts, a GATT connection to the key shows up on its
        // shadow.
        TestServer.waitFor(() -> !shadowKey.getBluetoothGatts().isEmpty());

        // The key's GATT server offers the PTT characteristic.
        BluetoothGatt gatt = shadowKey.getBluetoothGatts().get(0);
        // The service UUID is random, so only the characteristic's PTT_KEY_UUID identifies the
        // key's PTT input.
        BluetoothGattService service = new BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ptt = new BluetoothGattCharacteristic(Profile.PTT_KEY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(ptt);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(key.getAddress());
        // Always true, so this only idles the main looper once to let the app react to the
        // connection.
        TestServer.waitFor(() -> true);

        ptt.setValue("PTT_DOWN".getBytes(StandardCharsets.UTF_8));
        // Delivers the notification as the key would, straight into the app's GATT callback.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        TestServer.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_START));
        // The event just before GRAB_MIC_START must be KEY_PTT_DOWN, showing that the Bluetooth
        // press entered the same chain as the UI button.
        assertEquals(VoiceUtils.KEY_PTT_DOWN, (int) events.get(events.indexOf(VoiceUtils.GRAB_MIC_START) - 1));
        assertFalse(otherCanGrab());

        ptt.setValue("PTT_UP".getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ptt);
        TestServer.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_STOP));
        // As for the UI button, the lease returns to the server once the key is released.
        TestServer.waitFor(this::otherCanGrab);
    }
}
