/*
 * Robolectric tests that open two debug screens by explicit intent and drive them. The first test
 * logs in a new user, creates a private channel on the test server, starts the Bluetooth, voice
 * and intercom services and joins the channel. It then presses the screen's crash, push-to-talk
 * and navigation buttons. The second test plants a named BLE device in the shadow adapter and
 * follows the Bluetooth test screen through discovery to a GATT connection. Each test starts from
 * the state setUp resets, and AppHost handles service creation, launching, polling and the
 * activity stack.
 */
package com.g7.auto.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.base.RxManager;
import com.g7.auto.home.activity.TestActivity;
import com.g7.auto.service.bt.BTService;
import com.g7.auto.service.intercom.G7VoiceService;
import com.g7.auto.service.intercom.ZmIntercomService;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.BlueTestActivity;
import com.g7.auto.ui.bt.IvtActivity;
import com.g7.auto.util.VoiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.g7.auto.testing.AppHost.click;
import static com.g7.auto.testing.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two debug screens, opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * JUnit builds a new test instance for each test method, so launched activities and started
     * services are not carried from one test to the next.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Makes sure the test server exists before AppState.reset() runs.
        TestServer.get();
        AppState.reset();
    }

    @Test
    public void testScreenCrashesTalksAndOpensTheBluetoothScreens() {
        String[] me = AppState.loginNewUser("张三", "老张");
        // The channel is created with me[1] as the caller. The returned id is cast to Integer,
        // which throws ClassCastException if the server answers with another type.
        int chanId = (Integer) TestServer.callAs(me[1], "g7auto-voice-channel.channel.saveChannel", "name", "测试", "type", 1);
        host.service(BTService.class);
        G7VoiceService voice = host.service(G7VoiceService.class);
        host.service(ZmIntercomService.class);
        // A return of 0 is the expected success code. The join finishes asynchronously, so the
        // next line waits for the join-room status.
        assertEquals(0, voice.loginChannel(chanId));
        host.waitFor(VoiceUtils::getmJoinRoomStatus);
        // Marks the joined channel as the current private one, so the push-to-talk button below
        // talks into it.
        VoiceUtils.setmCurrentChannelStatus(VoiceUtils.PRIVATE_CHANNEL);
        VoiceUtils.setmCurrentPrivateChannelID(chanId);
        // A copy-on-write list lets the bus subscriber add events while waitFor reads contains()
        // in its polling.
        List<Integer> events = new CopyOnWriteArrayList<>();
        new RxManager().<Integer>on("KEY_EVENT", events::add);

        Intent intent = new Intent().setClassName(G7Application.getInstance(), TestActivity.class.getName());
        TestActivity test = host.launch(TestActivity.class, intent);
        // performClick on the crash button must throw NullPointerException. Reaching fail() means
        // it returned normally.
        try {
            test.findViewById(R.id.Crash).performClick();
            fail("the crash button throws");
        } catch (NullPointerException expected) {
            // what the button is for
        }

        // The DOWN and UP events share one down time t, and UP is stamped t + 500, so the two form
        // a single gesture on the button.
        long t = SystemClock.uptimeMillis();
        test.findViewById(R.id.btn_ptt).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Pressing must publish USER_SPEAKING_START on the KEY_EVENT bus, and releasing must
        // publish USER_SPEAKING_STOP.
        host.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_START));
        test.findViewById(R.id.btn_ptt).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        host.waitFor(() -> events.contains(VoiceUtils.USER_SPEAKING_STOP));

        // host.follow() returns the activity that the click started. That screen is finished so
        // the IvtActivity started next is the one followed.
        click(test, R.id.bu_main_blue);
        assertTrue(host.follow() instanceof BlueTestActivity);
        host.top().finish();
        click(test, R.id.bt_test);
        IvtActivity ivt = (IvtActivity) host.follow();
        // Only the prefix of the state text is checked.
        assertTrue(text(ivt, R.id.tv_ivt_state).startsWith("蓝牙"));
    }

    @Test
    public void bluetoothTestScreenFindsTheKeyItNamesAndConnects() {
        // The screen binds to BTService, so the service is started before the launch.
        host.service(BTService.class);
        Intent intent = new Intent().setClassName(G7Application.getInstance(), BlueTestActivity.class.getName());
        host.launch(BlueTestActivity.class, intent);
        BluetoothDevice key = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:88");
        ShadowBluetoothDevice shadowKey = shadowOf(key);
        // The device carries the name the activity looks for, BlueTestActivity.key, and the LE
        // type.
        shadowKey.setName(BlueTestActivity.key);
        shadowKey.setType(BluetoothDevice.DEVICE_TYPE_LE);
        // the screen starts looking 20 s after it binds
        host.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 40000);
        // Reports the key as found while discovery runs. The screen must then stop discovery
        // itself, which the next wait checks.
        G7Application.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, key));
        host.waitFor(() -> !BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The test sends the finished broadcast itself. After it, the screen must open a GATT
        // client on the key, which shows as a non-empty gatt list.
        G7Application.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        host.waitFor(() -> !shadowKey.getBluetoothGatts().isEmpty());
        // notifyConnection reports the remote end as connected. The last wait passes once the
        // shadow GATT says it is connected.
        shadowOf(shadowKey.getBluetoothGatts().get(0)).notifyConnection(key.getAddress());
        host.waitFor(() -> shadowOf(shadowKey.getBluetoothGatts().get(0)).isConnected());
    }
}
