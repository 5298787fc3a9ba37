/*
 * Manages Bluetooth LE GATT links to BTDevice peers: connect() starts a GattConnection, and its
 * callback adds it to the shared ConnectionList once the link is up. The callback then discovers
 * services and binds notify, write and control characteristics. Outgoing bytes go through write(),
 * which cuts them into chunks of the current payload size and, when a control characteristic
 * exists, spends one peer-granted credit per chunk. Incoming notifications are copied into the
 * BTDevice and passed to every registered DataReceiver. Link changes are reported on the handler
 * as messages 6, 7 and 12.
 */
package com.g7.auto.service.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.g7.auto.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class BTConnManager4Le {

	private static final String TAG = "shilin";

	/**
	 * Holds the live connections, one per BTDevice by equals(); every access to the backing list
	 * goes through LOCK.
	 */
	private class ConnectionList {
		private List<GattConnection> mConnectedDevices;
		private byte[] LOCK = new byte[0];

		public ConnectionList() {
			mConnectedDevices = new ArrayList<GattConnection>();
		}

		/**
		 * Does nothing for a null device, a null buffer or a non-positive length; otherwise the
		 * matching connection's write blocks until all bytes are accepted.
		 */
		public void write(BTDevice device, byte[] buffer, int length) {

			if (device == null || buffer == null || length <= 0) {
				return;
			}

			GattConnection found = foundDevice(device);
			if (found != null) {
				found.write(buffer, length);
			}
		}

		/**
		 * Looks the entry up by device rather than by identity, so any connection for the same
		 * device is removed, not only this instance.
		 */
		public void removeConnection(GattConnection connection) {
			GattConnection found = foundDevice(connection.getDevice());

			if (found != null) {
				synchronized (LOCK) {
					mConnectedDevices.remove(found);
				}
			}
		}

		/**
		 * Replaces any existing entry for the same device, keeping at most one connection per
		 * device in the list.
		 */
		public void addConnection(GattConnection connection) {
			GattConnection found = foundDevice(connection.getDevice());

			if (found != null) {
				synchronized (LOCK) {
					mConnectedDevices.remove(found);
				}
			}

			synchronized (LOCK) {
				mConnectedDevices.add(connection);
			}
		}

		/**
		 * Takes the list lock itself.
		 * 
		 * @param device
		 * @return null if not found
		 */
		private GattConnection foundDevice(BTDevice device) {

			GattConnection found = null;

			synchronized (LOCK) {
				for (GattConnection ds : mConnectedDevices) {
					// Compares devices, not connections, so the result is whichever entry holds an
					// equal BTDevice.
					if (device.equals(ds.getDevice())) {
						found = ds;
						break;
					}
				}
			}

			return found;
		}

		/**
		 * Returns a fresh list that callers may change freely, with null devices skipped and
		 * duplicates dropped.
		 */
		public List<BTDevice> getCurrentConnectedDevice() {
			List<BTDevice> devicesList;
			devicesList = new ArrayList<BTDevice>();

			synchronized (LOCK) {
				for (GattConnection ds : mConnectedDevices) {
					BTDevice device = ds.getDevice();
					if (device != null) {
						if (!devicesList.contains(device)) {
							devicesList.add(device);
						}
					}
				}
			}

			return devicesList;
		}

		public void clear() {
			synchronized (LOCK) {
				mConnectedDevices.clear();
			}
		}

		/**
		 * Asks every link to disconnect and closes its GATT handle, so no later callback on those
		 * handles reaches this list.
		 */
		public void releaseAllConnections() {
			synchronized (LOCK) {
				for (GattConnection ds : mConnectedDevices) {
					if (ds != null) {
						ds.disconnnect();
						ds.close();
					}
				}
			}

			mConnectedDevices.clear();
		}

	}

	private Context mContext;
	private BTAdapter.MyHandler mHandler;
	private ConnectionList mList;
	private BluetoothManager mBluetoothManager;

	private final int STATE_DISCONNECTED = 0;
	private final int STATE_CONNECTING = 1;
	private final int STATE_CONNECTED = 2;

	/**
	 * This same list instance is handed to each GattConnection as it is built, so receivers
	 * registered later are seen by connections that already hold the list.
	 */
	private ArrayList<BTAdapter.DataReceiver> mDataReceivers = new ArrayList<BTAdapter.DataReceiver>();

	/**
	 * Only looks up the system BluetoothManager; if it is missing, a later GattConnection
	 * constructor fails on mBluetoothManager.getAdapter().
	 */
	public BTConnManager4Le(Context context, BTAdapter.MyHandler handler) {
		this.mContext = context;
		this.mHandler = handler;

		mList = new ConnectionList();
		mList.clear();

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "no bluetooth manager");
			}
		}

	}

	/**
	 * Marks the device bonded and connecting, closes any older GATT handle held for it, then opens
	 * a new one; the new connection enters the list only when its callback reports
	 * STATE_CONNECTED.
	 */
	void connect(BTDevice device) {

		if (device != null && !device.isConnected()) {
			device.setBondStatus(BTDevice.BondStatus.STATE_BONDED);
			device.setConnectStatus(BTDevice.ConnectStatus.STATUS_CONNECTTING);
			GattConnection foundExistConn = mList.foundDevice(device);
			if (foundExistConn != null) {
				foundExistConn.close();
			}
			new GattConnection(mContext, device, mHandler, mDataReceivers);
		} else {
			Log.e(TAG, "device is connected or is null");
		}
	}

	/**
	 * Only requests the disconnect; list removal, close and message 7 happen later in
	 * onConnectionStateChange.
	 */
	void disconnect(BTDevice device) {
		GattConnection found = mList.foundDevice(device);

		Log.i(TAG, "try to release gatt connection:" + found);
		if (found == null) {
			Log.e(TAG, "The gatt device[" + device + "] may has been closed.");
		} else {
			found.disconnnect();
		}
	}

	public void setMtu(BTDevice device, int mtu) {
		GattConnection found = mList.foundDevice(device);
		if (found != null) {
			found.setMtu(mtu);
		}
	}

	/**
	 * Re-selects characteristics on the found connection using the given service and notify UUIDs
	 * and no write UUID, so an already bound write characteristic is kept.
	 */
	public void setCharacteristicNotification(BTDevice device,
			BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		GattConnection found = mList.foundDevice(device);
		if (found != null) {
			found.setTargetUUIDs(service.getUuid().toString(), characteristic
					.getUuid().toString(), null);
		}
	}

	/**
	 * Clears the handler and receivers after releasing links; connections built earlier keep their
	 * own references to both.
	 */
	void destory() {
		mList.releaseAllConnections();

		mHandler = null;
		this.mDataReceivers = null;
	}

	void registerDataReceiver(BTAdapter.DataReceiver dr) {
		if (mDataReceivers == null) {
			mDataReceivers = new ArrayList<BTAdapter.DataReceiver>();
		}
		if (!mDataReceivers.contains(dr)) {
			mDataReceivers.add(dr);
		}
	}

	void unregisterDataReceiver(BTAdapter.DataReceiver dr) {
		if (mDataReceivers != null) {
			mDataReceivers.remove(dr);
		}
	}

	void write(BTDevice device, byte[] buffer, int length) {

		mList.write(device, buffer, length);

	}

	/**
	 * One GATT client link to a device, holding the characteristics chosen after discovery and the
	 * credit and chunk-size state used by write().
	 */
	class GattConnection {
		String mGattServiceUUID = "0000ff00-0000-1000-8000-00805f9b34fb";
		String mNotifyCharacteristicUUID = "0000ff01-0000-1000-8000-00805f9b34fb";
		String mWriteCharacteristicUUID = "0000ff02-0000-1000-8000-00805f9b34fb";
		String mMTUCharacteristicUUID = "0000ff03-0000-1000-8000-00805f9b34fb";
		private BluetoothGattCharacteristic mNotifyCharacteristic;
		public volatile BluetoothGattCharacteristic mWriteCharacteristic;
		private volatile BluetoothGattCharacteristic mMTUCharacteristic;
		/**
		 * Bytes per chunk in write(); set by onMtuChanged or by an MTU update on the control
		 * characteristic, and reset to 20 when an MTU request fails.
		 */
		private int mMtu = 20;
		/**
		 * Chunks the peer allows before it must grant more; it is zeroed when the control
		 * characteristic is found and on disconnect, and raised only by control notifications.
		 */
		private final AtomicInteger credit = new AtomicInteger();
		static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

		private ArrayList<BTAdapter.DataReceiver> mDataReceivers;
		private final BTAdapter.MyHandler mHandler;
		private final BluetoothAdapter mBluetoothAdapter;
		public final BTDevice mmDevice;
		/**
		 * Lets the anonymous callback pass this connection to the list without writing
		 * GattConnection.this.
		 */
		private final GattConnection mGattConnection = this;
		private BluetoothGatt mBluetoothGatt = null;

		public GattConnection(Context context, BTDevice device,
				BTAdapter.MyHandler handler,
				ArrayList<BTAdapter.DataReceiver> dataReceivers) {
			mHandler = handler;
			mDataReceivers = dataReceivers;
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			mmDevice = device;

			final BluetoothDevice dev = mBluetoothAdapter
					.getRemoteDevice(mmDevice.getDeviceAddress());
			// Below API 21 the plain three-argument connectGatt is used; from 21 the four-argument
			// overload is found by reflection so LE transport can be forced.
			if (Build.VERSION.SDK_INT < 21) {
				mBluetoothGatt = dev.connectGatt(context, false, mGattCallback);
			} else {
				try {
					Method m;
					m = BluetoothDevice.class.getMethod("connectGatt",
							new Class[] { Context.class, boolean.class,
									BluetoothGattCallback.class, int.class });
					if (m != null) {
						try {
							// connectGatt为私有方法，直接调用，请catch相关异常
							mBluetoothGatt = (BluetoothGatt) m.invoke(dev,
									context, false, mGattCallback,
									/* BluetoothDevice.TRANSPORT_LE */2);
						} catch (IllegalArgumentException e1) {
							// Any reflection failure leaves mBluetoothGatt null, so the link never
							// starts and the later calls that check for null do nothing.
							e1.printStackTrace();
						} catch (IllegalAccessException e2) {
							e2.printStackTrace();
						} catch (InvocationTargetException e3) {
							e3.printStackTrace();
						}
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Runs on the Bluetooth callback thread, so the sleeps below hold up every later callback
		 * for this link by the time they take.
		 */
		private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {

				Log.i(TAG, "onConnectionStateChange:" + newState
						+ "mBluetoothGatt: " + mBluetoothGatt + " gatt:" + gatt);

				// Only events from the stored handle take this path; events from another handle
				// fall to the last branch.
				if (gatt.equals(mBluetoothGatt)
						&& newState == BluetoothProfile.STATE_CONNECTED) {
					mList.addConnection(mGattConnection);
					try {
						// Waits one second before starting service discovery on the new link.
						SystemClock.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					discoveryServices();
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(BTAdapter.MSG_CONNECTED);
						msg.obj = mmDevice;
						mmDevice.setConnectStatus(BTDevice.ConnectStatus.STATUS_CONNECTED);
						mHandler.sendMessage(msg);
					}
				} else if (gatt.equals(mBluetoothGatt)
						&& newState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.i(TAG, "BluetoothGattCallback STATE_DISCONNECTED");
					// Dropping the characteristics makes write() a no-op until discovery binds
					// them again.
					credit.set(0);
					mWriteCharacteristic = null;
					mNotifyCharacteristic = null;
					mMTUCharacteristic = null;
					// A connection that never reached the list only gets one disconnect request,
					// with no retries.
					if (mList.foundDevice(mmDevice) == null) {
						Log.i(TAG, "connection not in list so call disconnect");
						try {
							if (mBluetoothGatt != null) {
								mBluetoothGatt.disconnect();
							}
						} catch (Exception e) {
							Log.i(TAG, "connection not in list crash");
							e.printStackTrace();
						}
					} else {
						// Retry the disconnect up to three times while the link is still up
						int i = 0;
						while (isGattConnected() && i < 3) {
							if (mBluetoothGatt != null) {
								mBluetoothGatt.disconnect();
							}
							try {
								SystemClock.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							i++;
						}
						// Removed only after the retries, so foundDevice() still finds this
						// connection while they run.
						mList.removeConnection(mGattConnection);
					}
					Log.i(TAG,
							"BluetoothGattCallback GattConnection.this.close");
					// close() nulls mBluetoothGatt, so later events for the old handle fall into
					// the last branch.
					close();
					try {
						SystemClock.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(BTAdapter.MSG_DISCONNECTED);
						msg.obj = mmDevice;
						mmDevice.setConnectStatus(BTDevice.ConnectStatus.STATUS_DISCONNECTED);
						mHandler.sendMessage(msg);
					}

				} else {
					// Here the event's handle differs from the stored one; a connect adopts the
					// new handle and closes the old, and a disconnect closes the stored handle
					// without sending MSG_DISCONNECTED.
					Log.i(TAG, "BluetoothGattCallback other event newState="
							+ newState + " status=" + status);
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						if (gatt != null) {
							if (mBluetoothGatt != null) {
								mBluetoothGatt.disconnect();
								mBluetoothGatt.close();
							}
							mBluetoothGatt = gatt;
						}

						if (mGattConnection != null) {
							mList.addConnection(mGattConnection);
						}
						discoveryServices();
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage(BTAdapter.MSG_CONNECTED);
							msg.obj = mmDevice;
							mmDevice.setConnectStatus(BTDevice.ConnectStatus.STATUS_CONNECTED);
							mHandler.sendMessage(msg);
						}
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						if (mBluetoothGatt != null) {
							mBluetoothGatt.disconnect();
							mBluetoothGatt.close();
							mBluetoothGatt = null;
						}

						Log.i(TAG,
								"BluetoothGattCallback other event newState="
										+ newState + " status=" + status);
					}
				}
			}

			@Override
			// New services discovered
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				// Discovery results are used only for the current handle; onServicesFound then
				// posts message 12 and binds the characteristics.
				if (gatt.equals(mBluetoothGatt)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					onServicesFound(getSupportedGattServices());
				} else {
					Log.i(TAG, "onGattServicesDiscoveredFailed status" + status);
				}
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				if (gatt.equals(mBluetoothGatt)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					onDataChanged(characteristic);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				Logger.d(TAG, "### BluetoothGattCallback --> onCharacteristicChanged");
				if (gatt.equals(mBluetoothGatt)) {
					onDataChanged(characteristic);
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, int status) {
				// Enabling the control characteristic waits for the notify descriptor write to
				// finish, so the two descriptor writes go out one after another.
				if (mNotifyCharacteristicUUID.equals(descriptor
						.getCharacteristic().getUuid().toString())) {
					if (mMTUCharacteristic != null) {
						setCharacteristicNotification(mMTUCharacteristic, true);
					}
				}
			}

			@Override
			public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
				if (gatt.equals(mBluetoothGatt)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					Log.i(TAG, "mtu change to " + mtu);
					// Subtracts the same 3 that setMtu adds; for example, requesting 244 asks for
					// 247, and success with 247 gives chunks of 244.
					mMtu = mtu - 3;
				} else {
					Log.i(TAG, "request mtu fail:" + status);
					mMtu = 20;
				}
			}
		};

		/**
		 * Uses the services cached on the BTDevice by onServicesFound, so it only binds anything
		 * after discovery has run.
		 */
		public void setTargetUUIDs(String gatt_service_uuid,
				String notify_cha_uuid, String write_cha_uuid) {

			mGattServiceUUID = gatt_service_uuid;
			mWriteCharacteristicUUID = write_cha_uuid;
			mNotifyCharacteristicUUID = notify_cha_uuid;
			if (gatt_service_uuid == "0000ff00-0000-1000-8000-00805f9b34fb") {
				mMTUCharacteristicUUID = "0000ff03-0000-1000-8000-00805f9b34fb";
			}
			for (BluetoothGattService gattService : mmDevice
					.getGattServices()) {
				String uuidservice = gattService.getUuid().toString();
				if (uuidservice == null
						|| !uuidservice.equalsIgnoreCase(mGattServiceUUID)) {
					continue;
				}
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String uuidchara = gattCharacteristic.getUuid().toString();
					if (uuidchara.equalsIgnoreCase(mWriteCharacteristicUUID)) {
						mWriteCharacteristic = gattCharacteristic;
					}
					if (uuidchara.equalsIgnoreCase(mNotifyCharacteristicUUID)) {
						// Notifications are re-enabled only when the bound notify characteristic
						// is missing or has a different UUID, which avoids a second descriptor
						// write for the same one.
						if (mNotifyCharacteristic == null
								|| (!mNotifyCharacteristic.getUuid().toString()
										.equalsIgnoreCase(
												mNotifyCharacteristicUUID))) {
							mNotifyCharacteristic = gattCharacteristic;
							setCharacteristicNotification(
									mNotifyCharacteristic, true);
						}
					}
					if (uuidchara.equalsIgnoreCase(mMTUCharacteristicUUID)) {
						mMTUCharacteristic = gattCharacteristic;
					}
				}
				// Only the first service whose UUID matches is scanned.
				break;
			}
		}

		void setMtu(int mtu) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.requestMtu(mtu + 3); // 3: ATT_MTU_HEADSIZE
			}
		}

		/**
		 * Returns false below API 21, with no handle, or when the platform rejects the priority
		 * value.
		 */
		boolean requestConnectionPriority(int priority) {
			boolean result = false;
			if (Build.VERSION.SDK_INT >= 21 && mBluetoothGatt != null) {
				try {
					result = mBluetoothGatt.requestConnectionPriority(priority);
				} catch (IllegalArgumentException e) {
					result = false;
				}
			}
			return result;
		}

		int getMtu() {
			return mMtu;
		}

		void discoveryServices() {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.discoverServices();
			}
		}

		void disconnnect() {
			Log.i(TAG, "disconnnect mBluetoothGatt" + mBluetoothGatt);
			if (mBluetoothGatt != null) {
				mBluetoothGatt.disconnect();
			}

			Log.i(TAG, "disconnnect...");
		}

		/**
		 * Safe to call twice: the handle is nulled after closing, so a second call only logs.
		 */
		void close() {
			Log.i(TAG, "GattConnection close");
			Log.i(TAG, "mBluetoothGatt:" + mBluetoothGatt);
			if (mBluetoothGatt != null) {
				Log.i(TAG, "mBluetoothGatt.close()");
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}

			Log.i(TAG, "GattConnection close...");
		}

		/**
		 * Blocks until every byte is accepted or the link drops; for example, 50 bytes with mMtu 20
		 * go out as 20, 20 and 10. A refused write, or a chunk with no credit left, is tried again
		 * on the next pass. length must not exceed buf.length, or arraycopy throws.
		 */
		void write(byte[] buf, int length) {

			if (mWriteCharacteristic != null) {
				int offset = 0;
				byte[] buffer;
				BluetoothGattCharacteristic characteristic;
				while (length > 0 && (characteristic = mWriteCharacteristic) != null) {
					if (length >= mMtu) {
						buffer = new byte[mMtu];
						System.arraycopy(buf, offset, buffer, 0, mMtu);
					} else {
						buffer = new byte[length];
						System.arraycopy(buf, offset, buffer, 0, length);
					}
					if (mMTUCharacteristic != null) {
						// Flow control: only send while the peer has granted credits
						if (credit.get() > 0) {
							characteristic.setValue(buffer);
							characteristic
									.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
							if (writeCharacteristic(characteristic)) {
								offset += buffer.length;
								length -= buffer.length;
								credit.decrementAndGet();
							}
						}
					} else {
						characteristic.setValue(buffer);
						characteristic
								.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						if (writeCharacteristic(characteristic)) {
							offset += buffer.length;
							length -= buffer.length;
						}
					}
				}
			}
		}

		/**
		 * Turns on local notification and, for the notify or control characteristic only, writes
		 * the client characteristic configuration descriptor, if present, to enable notifications
		 * on the peer.
		 */
		void setCharacteristicNotification(
				BluetoothGattCharacteristic characteristic, boolean enabled) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.setCharacteristicNotification(characteristic,
						enabled);

				if (mNotifyCharacteristicUUID.equalsIgnoreCase(characteristic
						.getUuid().toString())
						|| mMTUCharacteristicUUID
								.equalsIgnoreCase(characteristic.getUuid()
										.toString())) {
					characteristic
							.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID
									.fromString(CLIENT_CHARACTERISTIC_CONFIG));
					if (descriptor != null) {
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		void readCharacteristic(BluetoothGattCharacteristic characteristic) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.readCharacteristic(characteristic);
			}
		}

		/**
		 * Returns false when the handle is closed, which write() treats as "try this chunk again".
		 */
		boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			boolean result = false;
			BluetoothGatt gatt = mBluetoothGatt;
			if (gatt != null) {
				result = gatt.writeCharacteristic(characteristic);
			}
			return result;
		}

		/**
		 * Returns null once close() has run.
		 */
		List<BluetoothGattService> getSupportedGattServices() {
			return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
		}

		/**
		 * Posts MSG_LE_SERVICES and stores the services on the device before binding characteristics,
		 * so a receiver reacting to it may see the write characteristic still unset.
		 */
		void onServicesFound(List<BluetoothGattService> gattServices) {
			Message msg;
			msg = mHandler.obtainMessage(BTAdapter.MSG_LE_SERVICES);
			mmDevice.setGattServices(gattServices);
			msg.obj = mmDevice;
			mHandler.sendMessage(msg);

			for (BluetoothGattService gattService : gattServices) {
				String uuidservice = gattService.getUuid().toString();
				Logger.d(TAG, "BTConnManager4Le --> onServicesFound --> gattService: " + uuidservice);
				if (uuidservice == null
						|| !uuidservice.equalsIgnoreCase(mGattServiceUUID)) {
					continue;
				}
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String uuidchara = gattCharacteristic.getUuid().toString();
					if (uuidchara.equalsIgnoreCase(mWriteCharacteristicUUID)) {
						mWriteCharacteristic = gattCharacteristic;
					}
					if (uuidchara.equalsIgnoreCase(mNotifyCharacteristicUUID)) {
						if (mNotifyCharacteristic == null
								|| (!mNotifyCharacteristic.getUuid().toString()
										.equalsIgnoreCase(
												mNotifyCharacteristicUUID))) {
							mNotifyCharacteristic = gattCharacteristic;
							setCharacteristicNotification(
									mNotifyCharacteristic, true);
						}
					}
					if (uuidchara.equalsIgnoreCase(mMTUCharacteristicUUID)) {
						mMTUCharacteristic = gattCharacteristic;
						// Finding the control characteristic resets credits to zero, so write()
						// sends nothing until the peer grants some.
						credit.set(0);
					}
				}
				break;
			}
		}

		/**
		 * Payload from the notify characteristic is copied into the device and sent to a clone of
		 * the receiver list, so receivers may register or unregister during delivery. For the
		 * control characteristic, {1, 5} adds 5 credits and {2, 0xF4, 0x01} sets mMtu to 500, used
		 * as the chunk size directly without subtracting 3.
		 */
		void onDataChanged(BluetoothGattCharacteristic characteristic) {
			byte[] data;
			Logger.d(TAG, "BluetoothGattCallback ---> onDataChanged");
			if (mNotifyCharacteristicUUID.equalsIgnoreCase(characteristic
					.getUuid().toString())) {
				data = characteristic.getValue();
				if (data != null && data.length > 0) {
					mmDevice.buffer = data;
					mmDevice.length = data.length;
					if (mDataReceivers != null) {
						ArrayList<BTAdapter.DataReceiver> d = (ArrayList<BTAdapter.DataReceiver>) mDataReceivers
								.clone();
						final int numListeners = d.size();

						for (int i = 0; i < numListeners; ++i) {
							final BTAdapter.DataReceiver dr = d.get(i);
							if (mmDevice.isValidDevice()) {
								dr.onDataReceived(mmDevice, mmDevice.buffer, mmDevice.length);
							}
						}
					}
				}
			}

			// Control characteristic: 1 = credit grant, 2 = MTU update (little endian)
			if (mMTUCharacteristicUUID.equalsIgnoreCase(characteristic
					.getUuid().toString())) {
				data = characteristic.getValue();
				if (data != null && data.length >= 2) {
					byte index = data[0];
					if (index == 1) {
						credit.addAndGet(data[1] & 0xFF);
					} else if (index == 2 && data.length >= 3) {
						int mtu = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
						if (mtu > 0) {
							mMtu = mtu;
						}
					}
				}
			}
		}

		/**
		 * Two connections are equal when their devices are equal, which is the key ConnectionList
		 * uses.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result;

			result = false;

			if (o != null && o instanceof GattConnection) {
				GattConnection conn = (GattConnection) o;

				result = conn.mmDevice.equals(mmDevice);
			}

			return result;
		}

		BTDevice getDevice() {
			return mmDevice;
		}

		/**
		 * Asks the system BluetoothManager for the device's GATT state instead of reading local
		 * fields; below API 18 it always reports false, so the disconnect retry loop is skipped
		 * there.
		 */
		private boolean isGattConnected() {
			Log.i(TAG, "isGattConnected");
			boolean bConnected = false;
			if (Build.VERSION.SDK_INT >= 18) {
				BluetoothManager bluetoothManager = (BluetoothManager) mContext
						.getSystemService(Context.BLUETOOTH_SERVICE);

				if (null != bluetoothManager) {
					int status = bluetoothManager.getConnectionState(
							mmDevice.mDevice, BluetoothProfile.GATT);
					if (BluetoothGatt.STATE_CONNECTED == status) {
						bConnected = true;
						Log.i(TAG, "isGattConnected ---> get current state connected");
					} else {
						Log.i(TAG, "isGattConnected ---> get current state disconnected" + status);
					}
				}
			}
			Log.i(TAG, "isGattConnected... " + bConnected);
			return bConnected;
		}
	}

}
