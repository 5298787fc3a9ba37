/*
 * Android bound service that fronts a shared BTAdapter. onCreate fetches the adapter
 * synchronously, then starts a background thread that keeps requesting Bluetooth on until it
 * reports enabled, sets the discoverable timeout, and logs whether BLE is supported. Clients bind,
 * call MsgBinder.getBTService, and use the public methods, which forward to mAdapter. The service
 * also implements the adapter's data and event receiver interfaces, but its callbacks only log.
 * onDestroy releases the wake lock, unregisters the service as an event receiver and destroys the
 * adapter.
 */
package com.g7.auto.service.bt;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.g7.auto.ui.bt.BTOptionActivity;
import com.g7.auto.util.ByteUtils;
import com.g7.auto.util.Logger;

public class BTService extends Service implements BTAdapter.DataReceiver,
        BTAdapter.EventReceiver {
    private static final String TAG = "jmorgan";
    /**
     * Held only between acquireWakeLock and releaseWakeLock; releasing sets it back to null.
     */
    private PowerManager.WakeLock mWakeLock;
    private BTAdapter mAdapter;


    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new MsgBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "BTService ---> onCreate");
        // mAdapter is assigned before this call returns, so the forwarding methods can use it once
        // onCreate ends, even while enabling is still in progress.
        initBTDevice();

    }

    /**
     * Static, so it is shared by all instances; in this class it is only read, in log lines.
     */
    public static int mBTdeviceStatus = 0;

    /**
     * Volatile so the polling loop in initBTdev sees a value written on another thread.
     */
    private volatile Boolean mBTEnableStatus = false;

    /**
     * Alternate startup path: if the adapter is off, it shows BTOptionActivity and then waits on a
     * worker thread until mBTEnableStatus becomes true.
     */
    private void initBTdev() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAdapter = BTAdapter.sharedInstance(BTService.this);
                if (!mAdapter.isEnabled()) {
                    Logger.e(TAG, "BT device is not enable, enable the device...");
                    Intent newIntent = new Intent();
                    // A service is not an activity context, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.setClass(getApplicationContext(), BTOptionActivity.class);
                    startActivity(newIntent);
                    // Polls once per second; an interrupt is logged and the polling continues.
                    while (!mBTEnableStatus) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Logger.d(TAG, "mBTEnableStatus: " + mBTdeviceStatus);
                    }
                    Logger.d(TAG, "mBTEnableStatus: " + mBTdeviceStatus);
                }
            }
        }).start();
    }

    /**
     * Returns true as soon as the thread is started, whatever the thread later finds.
     */
    private boolean initBTDevice() {
        mAdapter = BTAdapter.sharedInstance(BTService.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls setEnabled(true) again every 2 seconds until isEnabled is true; there
                    // is no retry limit, so the thread keeps looping while the radio stays off.
                    while (!mAdapter.isEnabled()) {
                        Logger.e(TAG, "BT device is not enable, enable the device...");
                        mAdapter.setEnabled(true);
                        Thread.sleep(2000);
                    }
                    // Reached only after the adapter reports enabled.
                    mAdapter.setDiscoverableTimeout(300);
                    Thread.sleep(2000);
                    // The BLE feature check only chooses a log message; nothing else depends on
                    // it.
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        Logger.d(TAG, "not support ble device...");
                    } else {
                        Logger.d(TAG, "support ble device");
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return true;
    }

    @Override
    public void onDestroy() {
        // Does nothing when no wake lock is held.
        releaseWakeLock();

        // Uses mAdapter, which onCreate set, and unregisters this service before the adapter is
        // destroyed.
        mAdapter.unregisterEventReceiver(this);
        mAdapter.destroy();
        super.onDestroy();
    }

    /**
     * Opens the system Bluetooth settings screen as a new task. It returns false if no activity
     * handles the intent or any other exception is thrown, and true otherwise.
     */
    private Boolean openBTSetting() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onBluetoothOn() {
        Logger.d(TAG, "----> onBluetoothOn");
    }

    @Override
    public void onBluetoothOff() {
        Logger.d(TAG, "----> onBluetoothOff");
    }

    @Override
    public void onDiscoveryFinished() {
        Logger.d(TAG, "----> onDiscoveryFinished");
    }

    @Override
    public void onDeviceBonding(BTDevice dev) {
        Logger.d(TAG, "----> onDeviceBonding");
    }

    @Override
    public void onDeviceBonded(BTDevice dev) {
        Logger.d(TAG, "----> onDeviceBonded");
    }

    @Override
    public void onDeviceBondNone(BTDevice dev) {
        Logger.d(TAG, "----> onDeviceBondNone");
    }

    @Override
    public void onDeviceFound(BTDevice dev) {
        Logger.d(TAG, "----> onDeviceFound");
    }

    @Override
    public void onDeviceConnected(BTDevice dev) {
        Logger.d(TAG, "----> onDeviceConnected");
    }

    @Override
    public void onDeviceDisconnected(BTDevice dev, String error) {
        Logger.d(TAG, "----> onDeviceDisconnected");
    }

    @Override
    public void onDeviceConnectFailed(BTDevice dev, String error) {
        Logger.d(TAG, "----> onDeviceConnectFailed");
    }

    @Override
    public void onWriteFailed(BTDevice dev, String error) {
        Logger.d(TAG, "----> onWriteFailed");
    }

    @Override
    public void onLeServiceDiscovered(BTDevice dev, String errorMessage) {
        Logger.d(TAG, "----> onLeServiceDiscovered");
    }

    /**
     * Each call builds a new dim-screen wake lock tagged with the class name, stores it in
     * mWakeLock and acquires it.
     */
    private void acquireWakeLock() {
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mWakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                getClass().getCanonicalName());

        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which Android rejects with an
        // exception.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onDataReceived(BTDevice dev, byte[] buff, int dataLen) {
        byte[] data = buff;
        String mDevName = dev.getDeviceName();
        Logger.d(TAG, "service --> onDataReceived devName: " + mDevName);
        String tmp = ByteUtils.byte2HexStr(data, true);
        Logger.d(TAG, "service --> data len: " + dataLen + " data: " + tmp);


    }

    @Override
    public String onGetDevName() {
        // Fixed name this service reports as its receiver name.
        return "BTService";
    }

    /**
     * Forwards to the shared adapter; the register and unregister methods below also forward, so
     * clients receive data and events directly from the adapter.
     */
    public void sendData(BTDevice dev, byte[] data, int dataLen) {
        mAdapter.send(dev, data, dataLen);
    }

    public void registerDataReceived(BTAdapter.DataReceiver mReceiver) {
        Logger.d(TAG, "registerDataReceived");
        mAdapter.registerDataReceiver(mReceiver);
    }

    public void registerEventReceived(BTAdapter.EventReceiver mReceiver) {
        Logger.d(TAG, "registerEventReceived");
        mAdapter.registerEventReceiver(mReceiver);
    }

    public void unregisterDataReceiver(BTAdapter.DataReceiver mReceiver) {
        Logger.d(TAG, "unregisterDataReceiver");
        mAdapter.unregisterDataReceiver(mReceiver);
    }

    public void unregisterEventReceiver(BTAdapter.EventReceiver mReceiver) {
        Logger.d(TAG, "unregisterEventReceiver");
        mAdapter.unregisterEventReceiver(mReceiver);
    }

    public void bleStartScan(int timeoutInSecond) {
        mAdapter.bleStartScan(timeoutInSecond);
    }

    public void bleStopScan() {
        mAdapter.bleStopScan();
    }

    public boolean connectDevice(BTDevice dev) {
        return mAdapter.connectDevice(dev);
    }

    public void disconnectDevice(BTDevice dev) {
        mAdapter.disconnectDevice(dev);
    }

    public boolean bleSetCharacteristicNotification(BTDevice dev, BluetoothGattService mService, BluetoothGattCharacteristic mCharact, boolean enabled) {

        mAdapter.bleSetCharacteristicNotification(dev, mService, mCharact, enabled);
        // Always reports true, whatever the adapter call did.
        return true;
    }

    public boolean startDiscovery() {
        mAdapter.startDiscovery();
        // Always reports true; the adapter call's outcome is not checked.
        return true;
    }

    public void stopDiscovery() {
        mAdapter.stopDiscovery();
    }

    /**
     * Local binder that returns the outer service, so clients in the same process call its methods
     * directly.
     */
    public class MsgBinder extends Binder {
        public BTService getBTService() {
            return BTService.this;
        }
    }

}
