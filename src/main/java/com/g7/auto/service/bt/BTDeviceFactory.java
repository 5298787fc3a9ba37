/*
 * Keeps one process-wide cache of BTDevice wrappers and hands out existing ones instead of
 * building duplicates. getDefaultFactory creates the single instance lazily. createDevice scans
 * the cache with isSameDevice and only builds, types and stores a new wrapper on a miss. The
 * address overload first resolves a BluetoothDevice through the default adapter. Entries leave the
 * cache only through clearDeviceList.
 */
package com.g7.auto.service.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BTDeviceFactory {
	private static BTDeviceFactory INSTANCE = null;
	private static byte[] LOCK = new byte[0];
	private List<BTDevice> mList;


	private BTDeviceFactory(){
		mList = new ArrayList<BTDevice>();
	}
	
	public static BTDeviceFactory getDefaultFactory(){
		// The lock guards only the first creation, so every caller gets the same instance.
		synchronized (LOCK) {
			if (null == INSTANCE) {
				INSTANCE = new BTDeviceFactory();
			}
		}
		
		return INSTANCE;
	}
	
	public BTDevice createDevice(BluetoothDevice dev, int deviceTye){
		if (dev == null){
			return null;
		}
		// Linear scan that returns the first cached wrapper matching both the device and the type.
		// For example, two calls for the same device and type return one object.
		for (BTDevice dt:mList){
			if (null != dt && dt.isSameDevice(dev, deviceTye)){
				return dt;
			}
		}
		// Not found, creating a new one
		BTDevice dt = new BTDevice(dev);
		dt.setDeviceType(deviceTye);
		mList.add(dt);
		return dt;
	}
	
	public BTDevice createDevice(String address, int deivceType){
		BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
		if (ad != null) {
			// On Android, getRemoteDevice throws IllegalArgumentException for a malformed address
			// rather than returning null.
			BluetoothDevice dev = ad.getRemoteDevice(address);
			return createDevice(dev, deivceType);
		}else{
			// Null means the platform reports no Bluetooth adapter.
			return null;
		}
	}

	/**
	 * After clearing, later createDevice calls build fresh wrappers even for devices seen before.
	 */
	public void clearDeviceList(){
		mList.clear();
	}
}
