/*
 * Acts as the single process-wide entry point for Bluetooth, turning system broadcasts, BLE scan
 * results and RFCOMM socket events into calls on registered EventReceivers, and socket data into
 * calls on DataReceivers. Classic devices connect over an RFCOMM socket on a new thread and are
 * tracked in mSockets; every other device type is handed to the BLE manager, which reports back
 * through messages to MyHandler. Incoming RFCOMM connections are accepted by a listener that
 * starts once Bluetooth is on. Receiver lists are copied under the object lock before each
 * dispatch, so receivers may register or unregister while events are being delivered. destroy
 * releases everything and clears the shared instance.
 */
package com.g7.auto.service.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.g7.auto.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙的统一入口: 经典蓝牙的搜索与配对(系统广播)、BLE 扫描与 GATT 连接(BTConnManager4Le)、
 * RFCOMM 连接(BTConnectionListener), 设备由 BTDeviceFactory 统一创建; 事件在主线程回调
 */
public class BTAdapter {
    private static final String TAG = "btdev";
    /** BTConnManager4Le 发出的消息 */
    static final int MSG_CONNECTED = 6;
    static final int MSG_DISCONNECTED = 7;
    static final int MSG_LE_SERVICES = 12;

    /** 收到设备数据 */
    public interface DataReceiver {
        /**
         * For RFCOMM data this runs on the BTAdapterRead thread, not the main thread, and buff is
         * a fresh array holding exactly len bytes.
         */
        void onDataReceived(BTDevice dev, byte[] buff, int len);

        String onGetDevName();
    }

    /** 蓝牙状态与设备事件 */
    public interface EventReceiver {
        void onBluetoothOn();

        void onBluetoothOff();

        void onDiscoveryFinished();

        void onDeviceBonding(BTDevice dev);

        void onDeviceBonded(BTDevice dev);

        void onDeviceBondNone(BTDevice dev);

        void onDeviceFound(BTDevice dev);

        void onDeviceConnected(BTDevice dev);

        void onDeviceDisconnected(BTDevice dev, String error);

        void onDeviceConnectFailed(BTDevice dev, String error);

        void onWriteFailed(BTDevice dev, String error);

        void onLeServiceDiscovered(BTDevice dev, String error);
    }

    /** 把连接管理发来的消息转给事件监听者 */
    static class MyHandler extends Handler {
        private final BTAdapter adapter;

        MyHandler(BTAdapter adapter) {
            // Bound to the main looper, so events sent from the BLE manager and the socket threads
            // reach receivers on the main thread.
            super(Looper.getMainLooper());
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            // The handled messages carry the BTDevice in obj; any other message code is ignored
            // for every receiver.
            BTDevice dev = (BTDevice) msg.obj;
            // Loops over a copy so a receiver can unregister itself during its callback.
            for (EventReceiver receiver : adapter.eventReceivers()) {
                switch (msg.what) {
                    case MSG_CONNECTED:
                        receiver.onDeviceConnected(dev);
                        break;
                    case MSG_DISCONNECTED:
                        receiver.onDeviceDisconnected(dev, "disconnected");
                        break;
                    case MSG_LE_SERVICES:
                        receiver.onLeServiceDiscovered(dev, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * destroy clears this, so the next sharedInstance call builds a fresh adapter.
     */
    private static BTAdapter instance;

    private final Context mContext;
    /**
     * This is null on hardware without Bluetooth; isEnabled, setEnabled, the discovery methods and
     * the scan methods check for that before using it.
     */
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final MyHandler mHandler = new MyHandler(this);
    private final BTConnManager4Le mLeManager;
    private final List<EventReceiver> mEventReceivers = new ArrayList<>();
    private final List<DataReceiver> mDataReceivers = new ArrayList<>();
    /**
     * Holds the open RFCOMM sockets, both those opened by connectDevice and those accepted by the
     * listener. It is guarded by this object's lock and matched to devices by remote address.
     */
    private final List<BluetoothSocket> mSockets = new ArrayList<>();
    private BTConnectionListener mListener;
    private ScanCallback mScanCallback;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Adapter-level broadcasts such as state change and discovery finished carry no device
            // extra, so dev stays null for them and the device branches are skipped.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BTDevice dev = device == null ? null : BTDeviceFactory.getDefaultFactory().createDevice(device, device.getType());
            for (EventReceiver receiver : eventReceivers()) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // STATE_OFF is the fallback when the extra is missing; the intermediate
                    // turning-on and turning-off states notify no one.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    if (state == BluetoothAdapter.STATE_ON) {
                        receiver.onBluetoothOn();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        receiver.onBluetoothOff();
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    receiver.onDiscoveryFinished();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action) && dev != null) {
                    receiver.onDeviceFound(dev);
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && dev != null) {
                    // Any value other than bonding or bonded is reported as bond none, including a
                    // missing extra.
                    int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (bond == BluetoothDevice.BOND_BONDING) {
                        dev.setBondStatus(BTDevice.BondStatus.STATE_BONDING);
                        receiver.onDeviceBonding(dev);
                    } else if (bond == BluetoothDevice.BOND_BONDED) {
                        dev.setBondStatus(BTDevice.BondStatus.STATE_BONDED);
                        receiver.onDeviceBonded(dev);
                    } else {
                        dev.setBondStatus(BTDevice.BondStatus.STATE_BONDNONE);
                        receiver.onDeviceBondNone(dev);
                    }
                }
            }
            // Checked after the receivers are notified: when Bluetooth turns on, the RFCOMM
            // listener starts, and startListener does nothing if one already exists.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && isEnabled()) {
                startListener();
            }
        }
    };

    private BTAdapter(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's context
        // and the broadcast registration is not tied to it.
        mContext = context.getApplicationContext();
        mLeManager = new BTConnManager4Le(mContext, mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered here and unregistered only in destroy.
        mContext.registerReceiver(mReceiver, filter);
        // If Bluetooth is already on, no state-change broadcast will arrive to start the listener,
        // so it is started now.
        if (isEnabled()) {
            startListener();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static synchronized BTAdapter sharedInstance(Context context) {
        if (instance == null) {
            instance = new BTAdapter(context);
        }
        return instance;
    }

    /**
     * The copy is made under the lock, so dispatch loops run without holding it and are not
     * affected by concurrent register or unregister calls.
     */
    private synchronized List<EventReceiver> eventReceivers() {
        return new ArrayList<>(mEventReceivers);
    }

    private synchronized List<DataReceiver> dataReceivers() {
        return new ArrayList<>(mDataReceivers);
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (mAdapter != null) {
            if (enabled) {
                mAdapter.enable();
            } else {
                mAdapter.disable();
            }
        }
    }

    /** 可被发现的时长(秒); 系统不开放时忽略 */
    public void setDiscoverableTimeout(int seconds) {
        try {
            // Looked up by reflection. A missing method or a failure during the call, including a
            // null adapter, is only logged.
            BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class).invoke(mAdapter, seconds);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.d(TAG, "setDiscoverableTimeout not available: " + e);
        }
    }

    public void startDiscovery() {
        if (mAdapter != null) {
            mAdapter.startDiscovery();
        }
    }

    /** 停止搜索, 系统随后广播搜索结束(onDiscoveryFinished) */
    public void stopDiscovery() {
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
    }

    /** 扫描 BLE 设备, 超时后自动停止 */
    public void bleStartScan(int timeoutInSecond) {
        final BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // Stops any earlier scan first, so only one scan callback is active at a time.
        bleStopScan();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Every scan result is reported as an LE device, and each result received triggers
                // onDeviceFound, even for a device already reported.
                BTDevice dev = BTDeviceFactory.getDefaultFactory().createDevice(result.getDevice(), BluetoothDevice.DEVICE_TYPE_LE);
                for (EventReceiver receiver : eventReceivers()) {
                    receiver.onDeviceFound(dev);
                }
            }
        };
        scanner.startScan(mScanCallback);
        // For example, bleStartScan(10) posts the stop 10 * 1000L = 10000 ms later on the
        // main-thread handler; the long multiplication cannot overflow int.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleStopScan();
            }
        }, timeoutInSecond * 1000L);
    }

    public void bleStopScan() {
        if (mScanCallback != null && mAdapter != null && mAdapter.getBluetoothLeScanner() != null) {
            mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        // Cleared even when the scanner is unavailable, so a later stop call does nothing.
        mScanCallback = null;
    }

    /**
     * 连接设备: 经典蓝牙走 RFCOMM, 其余走 BLE GATT; 结果由事件回调
     */
    public boolean connectDevice(final BTDevice dev) {
        // Returns false only for a missing device or one without an address. true means the
        // attempt has started; the outcome arrives later through events.
        if (dev == null || !dev.isValidDevice()) {
            return false;
        }
        // Only DEVICE_TYPE_CLASSIC uses RFCOMM; LE, dual and unknown types all go to the BLE
        // manager.
        if (dev.getDeviceType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            // socket.connect() blocks, so it runs on its own thread instead of the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BluetoothSocket socket = dev.mDevice.createRfcommSocketToServiceRecord(BTConstants.SERVICE_UUID);
                        socket.connect();
                        onSocketConnected(socket);
                    } catch (IOException e) {
                        // A failure is posted to the main thread as onDeviceConnectFailed; success
                        // goes through onSocketConnected.
                        postEvent(dev, "connect failed: " + e.getMessage());
                    }
                }
            }).start();
        } else {
            mLeManager.connect(dev);
        }
        return true;
    }

    public void disconnectDevice(BTDevice dev) {
        if (dev == null) {
            return;
        }
        synchronized (this) {
            // Loops over a copy. Closing a socket ends its read thread, and that thread then
            // removes the socket from mSockets and reports the disconnect.
            for (BluetoothSocket socket : new ArrayList<>(mSockets)) {
                if (dev.mDevice.getAddress().equals(socket.getRemoteDevice().getAddress())) {
                    closeQuietly(socket);
                }
            }
        }
        // The BLE manager is told for every device, whether or not a socket was closed above.
        mLeManager.disconnect(dev);
    }

    public void send(BTDevice dev, byte[] data, int dataLen) {
        BluetoothSocket target = null;
        synchronized (this) {
            // There is no break, so if several sockets share the address, the last one in the list
            // is used.
            for (BluetoothSocket socket : mSockets) {
                if (dev.mDevice.getAddress().equals(socket.getRemoteDevice().getAddress())) {
                    target = socket;
                }
            }
        }
        // With no RFCOMM socket for this address, the data is handed to the BLE manager instead.
        if (target == null) {
            mLeManager.write(dev, data, dataLen);
            return;
        }
        try {
            // Runs on the caller's thread. A write error is not thrown; onWriteFailed is called
            // directly on this thread, not through the handler.
            target.getOutputStream().write(data, 0, dataLen);
        } catch (IOException e) {
            for (EventReceiver receiver : eventReceivers()) {
                receiver.onWriteFailed(dev, e.getMessage());
            }
        }
    }

    public void bleSetCharacteristicNotification(BTDevice dev, BluetoothGattService service,
                                                 BluetoothGattCharacteristic characteristic, boolean enabled) {
        mLeManager.setCharacteristicNotification(dev, service, characteristic, enabled);
    }

    public synchronized void registerDataReceiver(DataReceiver receiver) {
        // A duplicate is not added to this list, but the BLE manager is told on every call.
        if (!mDataReceivers.contains(receiver)) {
            mDataReceivers.add(receiver);
        }
        mLeManager.registerDataReceiver(receiver);
    }

    public synchronized void unregisterDataReceiver(DataReceiver receiver) {
        mDataReceivers.remove(receiver);
        mLeManager.unregisterDataReceiver(receiver);
    }

    public synchronized void registerEventReceiver(EventReceiver receiver) {
        if (!mEventReceivers.contains(receiver)) {
            mEventReceivers.add(receiver);
        }
    }

    public synchronized void unregisterEventReceiver(EventReceiver receiver) {
        mEventReceivers.remove(receiver);
    }

    public void destroy() {
        // Uses the class lock, the same one static synchronized sharedInstance holds, so a
        // concurrent sharedInstance call sees the cleared field.
        synchronized (BTAdapter.class) {
            instance = null;
        }
        bleStopScan();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // destroy must run only once per instance.
        mContext.unregisterReceiver(mReceiver);
        if (mListener != null) {
            mListener.stop();
        }
        synchronized (this) {
            for (BluetoothSocket socket : new ArrayList<>(mSockets)) {
                closeQuietly(socket);
            }
        }
        mLeManager.destory();
        // Also empties the factory's shared device list.
        BTDeviceFactory.getDefaultFactory().clearDeviceList();
    }

    /** 接受其他设备发起的 RFCOMM 连接 */
    private synchronized void startListener() {
        // At most one listener is created for this adapter's lifetime, the first time Bluetooth is
        // found enabled.
        if (mListener == null) {
            mListener = new BTConnectionListener(new BTConnectionListener.ConnectionReceiver() {
                @Override
                public void onConnectionEstablished(BluetoothSocket socket) {
                    onSocketConnected(socket);
                }
            }, false);
            mListener.start();
        }
    }

    /** 连接建立: 通知连接成功, 并在读线程里把收到的数据交给数据监听者 */
    private void onSocketConnected(final BluetoothSocket socket) {
        // Both accepted sockets and sockets opened by connectDevice are treated as classic devices
        // here.
        final BTDevice dev = BTDeviceFactory.getDefaultFactory().createDevice(socket.getRemoteDevice(), BluetoothDevice.DEVICE_TYPE_CLASSIC);
        synchronized (this) {
            // Added before MSG_CONNECTED is sent, so send can already find the socket when
            // receivers learn of the connection.
            mSockets.add(socket);
        }
        dev.setConnectStatus(BTDevice.ConnectStatus.STATUS_CONNECTED);
        mHandler.obtainMessage(MSG_CONNECTED, dev).sendToTarget();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads are passed on as they arrive. For example, a 1500-byte burst may come as a
                // 1024-byte read followed by a 476-byte read, giving two onDataReceived calls;
                // chunks are not joined here.
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Each read gets a fresh copy, so receivers may keep the array after the
                        // read buffer is reused.
                        byte[] data = new byte[n];
                        System.arraycopy(buffer, 0, data, 0, n);
                        // The latest chunk is also left on the device object.
                        dev.buffer = data;
                        dev.length = n;
                        for (DataReceiver receiver : dataReceivers()) {
                            receiver.onDataReceived(dev, data, n);
                        }
                    }
                } catch (IOException e) {
                    // Closing the socket or losing the link ends the loop with an exception, and
                    // end of stream ends it normally; both continue to the cleanup below.
                    Logger.d(TAG, "rfcomm read ended: " + e.getMessage());
                }
                // Removed before the disconnect message, so after that send falls back to the BLE
                // manager for this address.
                synchronized (BTAdapter.this) {
                    mSockets.remove(socket);
                }
                closeQuietly(socket);
                dev.setConnectStatus(BTDevice.ConnectStatus.STATUS_DISCONNECTED);
                mHandler.obtainMessage(MSG_DISCONNECTED, dev).sendToTarget();
            }
        }, "BTAdapterRead").start();
    }

    private void postEvent(final BTDevice dev, final String error) {
        // Posted to the main thread, so connect failures arrive on the same thread as the other
        // device events.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : eventReceivers()) {
                    receiver.onDeviceConnectFailed(dev, error);
                }
            }
        });
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.d(TAG, "close: " + e.getMessage());
        }
    }
}
