/*
 * Test screen that finds a Bluetooth device by name and connects to it through BTService. initData
 * binds the service and registers a receiver for the "com.g7auto.CONNECTSTART" broadcast. Once the
 * service is bound, a background thread waits 20 seconds, registers this activity for event and
 * data callbacks and starts discovery. onDeviceFound stores a device whose name equals key and
 * stops discovery. A connect attempt on the stored device then follows when discovery finishes or
 * when the broadcast arrives, and the remaining callbacks only log.
 */
package com.g7.auto.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.service.bt.BTAdapter;
import com.g7.auto.service.bt.BTDevice;
import com.g7.auto.service.bt.BTService;
import com.g7.auto.util.Logger;


public class BlueTestActivity extends BaseActivity implements BTAdapter.DataReceiver, BTAdapter.EventReceiver {
    //  扫描目标过滤设备
    public static String key = "TaoTao_Key";

    private BTService btService;
    /**
     * Holds the matched device, not a name. It stays null until onDeviceFound sees a device named
     * key, and both connect paths pass whatever it holds at that moment.
     */
    private BTDevice deviceName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_test_blue;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = new Intent(mContext, BTService.class);
        // BIND_AUTO_CREATE creates BTService if it is not running. btService itself is set only
        // later, in onServiceConnected.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);


        EventReceiver eventReceiver = new EventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.g7auto.CONNECTSTART");
        registerReceiver(eventReceiver,intentFilter);

    }

    public class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("eventReceive=");

            // Relies on btService from the bind callback and deviceName from onDeviceFound both
            // being set before this broadcast arrives.
            boolean b = btService.connectDevice(deviceName);

            Logger.e("connectDevice============" + b);
        }
    }


    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.e("onServiceConnected==");
            BTService.MsgBinder msgBinder = (BTService.MsgBinder) iBinder;
            btService = msgBinder.getBTService();

            // Registration and discovery run on a separate thread after a 20-second delay, so no
            // callbacks arrive before then. An interruption is printed and the steps still run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Callbacks are registered before startDiscovery so that onDeviceFound
                    // receives the earliest scan results.
                    btService.registerEventReceived(BlueTestActivity.this);
                    btService.registerDataReceived(BlueTestActivity.this);
                    btService.startDiscovery();
                    Logger.e("注册完成==");
                }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onBluetoothOn() {
        Logger.e("onBluetoothOn=");
    }

    @Override
    public void onBluetoothOff() {
        Logger.e("onBluetoothOff=");

    }

    @Override
    public void onDiscoveryFinished() {
        Logger.e("onDiscoveryFinished=");
        // Connect attempt once the scan ends, using the device stored by onDeviceFound.
        btService.connectDevice(deviceName);

    }

    @Override
    public void onDeviceBonding(BTDevice dev) {
        Logger.e("onDeviceBonding=");
    }

    @Override
    public void onDeviceBonded(BTDevice dev) {
        Logger.e("onDeviceBonded=");
    }

    @Override
    public void onDeviceBondNone(BTDevice dev) {
        Logger.e("onDeviceBondNone=");
    }

    @Override
    public void onDeviceFound(BTDevice dev) {
        Logger.e("onDeviceFound==" + dev.getDeviceName());

        // The isEmpty check skips unnamed devices before the equals. On a match the scan is
        // stopped and the device is kept for the connect paths.
        if (!TextUtils.isEmpty(dev.getDeviceName()) && dev.getDeviceName().equals(key)) {
            btService.stopDiscovery();
            deviceName = dev;
        }
    }


    @Override
    public void onDeviceConnected(BTDevice dev) {
        Logger.e("onDeviceConnected");
    }

    @Override
    public void onDeviceDisconnected(BTDevice dev, String reason) {
        Logger.e("onDeviceDisconnected");
    }

    @Override
    public void onDeviceConnectFailed(BTDevice dev, String reason) {
        Logger.e("onDeviceConnectFailed");
    }

    @Override
    public void onWriteFailed(BTDevice dev, String reason) {
        Logger.e("onWriteFailed");
    }

    @Override
    public void onLeServiceDiscovered(BTDevice dev, String mac)  {
        Logger.e("onLeServiceDiscovered");
    }

    @Override
    public void onDataReceived(BTDevice dev, byte[] data, int len) {
        Logger.e("onDataReceived===");
    }

    @Override
    public String onGetDevName() {
        Logger.e("onGetDevName===");
        return null;
    }
}
