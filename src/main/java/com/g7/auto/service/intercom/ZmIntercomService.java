/*
 * Runs a background service that finds a Bluetooth device whose name contains MEDIA_BT, connects
 * to it, and turns its data and connection changes into bus events and voice status flags. It
 * binds to BTService; twenty seconds after the binder arrives it registers for events and data and
 * starts discovery. A matching device stops discovery, and the end of discovery triggers the
 * connect. A broadcast with the connect-start action also triggers a connect. Key events on the
 * bus are translated into microphone grab, open, close and release events posted back to the same
 * bus.
 */
package com.g7.auto.service.intercom;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.g7.auto.service.bt.BTAdapter;
import com.g7.auto.service.bt.BTDevice;
import com.g7.auto.service.bt.BTService;
import com.g7.auto.base.RxBus;
import com.g7.auto.base.RxManager;
import com.g7.auto.service.bt.Profile;
import com.g7.auto.util.Logger;
import com.g7.auto.util.VoiceUtils;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.util.List;

import io.reactivex.functions.Consumer;

public class ZmIntercomService extends Service implements BTAdapter.DataReceiver, BTAdapter.EventReceiver {
    private static final String TAG = "intercom";
    private static String PHONE_BT = "SMART-91199998DA36";
    private static String MEDIA_BT = "I50E_ADK";
    private GCloudVoiceEngine connection;
    private BTService mBTService = null;
    /**
     * Set when discovery finds a matching name and null until then; a later match replaces it.
     */
    public BTDevice mBTDevice = null;
    List<BluetoothGattService> services = null;
    private BluetoothGattCharacteristic mPTTCharac = null;
    private BluetoothGattService mPTTService = null;
    /**
     * Holds the bus subscription made in receiveKeyEvent; onDestroy clears it.
     */
    private final RxManager mRxManager = new RxManager();


    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // BTService hands itself over through its binder; the cast holds because this
            // connection binds only to BTService.
            mBTService = ((BTService.MsgBinder) service).getBTService();
            Logger.d(TAG, "IntercomService ---> onServiceConnected");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 20000 ms on a plain thread before registering, so this service
                        // receives no Bluetooth events or data before then.
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mBTService.registerEventReceived(ZmIntercomService.this);
                    mBTService.registerDataReceived(ZmIntercomService.this);
                    mBTService.startDiscovery();
                }
            }).start();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; a bind request gets no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, BTService.class);
        // BIND_AUTO_CREATE starts BTService if it is not already running; the binder arrives later
        // through conn.
        bindService(intent, conn, BIND_AUTO_CREATE);

        ZmIntercomService.EventReceiver eventReceiver = new EventReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("com.g7auto.CONNECTSTART");
        // Each broadcast with this action tries to connect the stored device.
        registerReceiver(eventReceiver, f);
        receiveKeyEvent();

        Logger.d(TAG, "IntercomService --------> onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
        unbindService(conn);
    }

    /**
     * 对讲按键: 按下(屏幕 2 / 硬件 0)先抢麦(15), 抢到(13)后开麦(6); 松开(3 / 1)关麦(7)并释放麦(16);
     * 加入频道成功(10)后结束加入过程(12)
     */
    private void receiveKeyEvent() {
        // Subscribes to the same KEY_EVENT topic it posts to, so every code posted here comes back
        // through this switch; codes not listed fall to default.
        mRxManager.on("KEY_EVENT", new Consumer<Integer>() {
            @Override
            public void accept(Integer event) {
                switch (event) {
                    case VoiceUtils.KEY_UI_DOWN:
                    case VoiceUtils.KEY_PTT_DOWN:
                        VoiceUtils.setKeyStatus(true);
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_START);
                        break;
                    case VoiceUtils.GRAB_MIC_SUCCESS:
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.MIC_OPEN);
                        break;
                    case VoiceUtils.LOGIN_CHANNEL_SUCCESS:
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.MIC_DELAY_WORKAROUND);
                        break;
                    case VoiceUtils.KEY_UI_UP:
                    case VoiceUtils.KEY_PTT_UP:
                        VoiceUtils.setKeyStatus(false);
                        // Close is posted before the release event, after the key flag is cleared.
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.MIC_CLOSE);
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.GRAB_MIC_END);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "===============> eventReceive");
            // A connect is attempted only once the binder has arrived. mBTDevice may still be null
            // if no match has been found, and the result is only logged.
            boolean isConn = mBTService != null && mBTService.connectDevice(mBTDevice);
            Logger.d(TAG, "===============> connectDevice: " + isConn);
        }
    }

    @Override
    public void onDataReceived(BTDevice dev, byte[] buff, int len) {
        // The whole array is decoded with the platform default charset; len is not used.
        Logger.d(TAG, "IntercomService callback ----> onDataReceived: " + new String(buff));
        IntercomEvent.parseEvent(new String(buff), connection);
    }

    @Override
    public String onGetDevName() {
        Logger.d(TAG, "IntercomService callback ----> onGetDevName");
        // Returns the target name whichever device is asking.
        return MEDIA_BT;
    }

    @Override
    public void onBluetoothOn() {
        Logger.d(TAG, "IntercomService callback ----> onBluetoothOn");
    }

    @Override
    public void onBluetoothOff() {
        Logger.d(TAG, "IntercomService callback ----> onBluetoothOff");
    }

    @Override
    public void onDiscoveryFinished() {
        Logger.d(TAG, "IntercomService callback ----> onDiscoveryFinished");
        // Connects when discovery ends, whether the match stopped it or it ran to completion. This
        // callback can only come after registration, which happens after binding.
        mBTService.connectDevice(mBTDevice);
    }

    @Override
    public void onDeviceBonding(BTDevice dev) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceBonding");
    }

    @Override
    public void onDeviceBonded(BTDevice dev) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceBonded");
    }

    @Override
    public void onDeviceBondNone(BTDevice dev) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceBondNone");
    }

    @Override
    public void onDeviceFound(BTDevice dev) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceFound" + " + devName: " + dev.getDeviceName());
        // A substring match, so any name that contains MEDIA_BT qualifies; devices with no name
        // are skipped.
        if (dev.getDeviceName() != null && dev.getDeviceName().contains(MEDIA_BT)) {
            Logger.d(TAG, "find the " + MEDIA_BT + " device");
            mBTDevice = dev;
            // Stopping discovery makes the system broadcast discovery finished, which leads to
            // onDiscoveryFinished and the connect.
            mBTService.stopDiscovery();
        }
    }

    @Override
    public void onDeviceConnected(BTDevice dev) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceConnected");
        // Only the stored target device changes the voice status; equality is by address.
        if (dev.equals(mBTDevice)) {
            VoiceUtils.setBTScoStatus(true);
            RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_SCO_CONNECTED);
        }
    }

    @Override
    public void onDeviceDisconnected(BTDevice dev, String exception) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceDisconnected");
        if (dev.equals(mBTDevice)) {
            VoiceUtils.setBTScoStatus(false);
            RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_SCO_DISCONNECTED);
        }
    }

    @Override
    public void onDeviceConnectFailed(BTDevice dev, String exception) {
        Logger.d(TAG, "IntercomService callback ----> onDeviceConnectFailed");
    }

    @Override
    public void onWriteFailed(BTDevice dev, String content) {
        Logger.d(TAG, "IntercomService callback ----> onWriteFailed");

    }

    @Override
    public void onLeServiceDiscovered(BTDevice dev, String exception) {
        Logger.d(TAG, "IntercomService callback ----> onLeServiceDiscovered");

        services = dev.getGattServices();
        if (services != null) {
            Log.d(TAG, "onServicesDiscovered num: " + services.size());
        }
        if (services == null) {
            return;
        }

        // Checks every characteristic of every service against PTT_KEY_UUID and turns on
        // notification for each match.
        for (BluetoothGattService bluetoothGattService : services) {
            Log.d(TAG, "onServicesDiscovered service: " + bluetoothGattService.getUuid());
            List<BluetoothGattCharacteristic> charc = bluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic charac : charc) {
                Log.d(TAG, "charac: " + charac.getUuid());
                if (charac.getUuid().equals(Profile.PTT_KEY_UUID)) {
                    Log.d(TAG, "Remote PTT key charac found...");
                    mPTTCharac = charac;
                    mPTTService = bluetoothGattService;
                    mBTService.bleSetCharacteristicNotification(dev, mPTTService, mPTTCharac, true);
                    // This break leaves only the inner loop, so the remaining services are still
                    // checked, and a later match overwrites mPTTCharac and mPTTService.
                    break;
                }
            }
        }
    }
}
