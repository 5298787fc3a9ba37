/*
 * Wraps a system Bluetooth device together with the type it was created with, its connection and
 * bond status, its discovered GATT services and the last received data chunk. Equality and the
 * hash code use only the address, so the same device created once as classic and once as LE counts
 * as equal. isSameDevice also compares the type.
 */
package com.g7.auto.service.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个蓝牙设备: 系统设备、类型、连接与配对状态、发现的 GATT 服务和最近收到的数据
 */
public class BTDevice {

    public enum ConnectStatus {
        STATUS_DISCONNECTED, STATUS_CONNECTTING, STATUS_CONNECTED
    }

    public enum BondStatus {
        STATE_BONDNONE, STATE_BONDING, STATE_BONDED
    }

    /**
     * Package-private so the adapter can read the address and open sockets on it directly.
     */
    final BluetoothDevice mDevice;
    /** 最近一次收到的数据 */
    byte[] buffer;
    /**
     * The byte count of buffer; the RFCOMM read thread sets the two together.
     */
    int length;
    /**
     * Stays 0, the value of DEVICE_TYPE_UNKNOWN, until setDeviceType is called.
     */
    private int deviceType;
    private ConnectStatus connectStatus = ConnectStatus.STATUS_DISCONNECTED;
    private BondStatus bondStatus = BondStatus.STATE_BONDNONE;
    private List<BluetoothGattService> gattServices = new ArrayList<>();

    public BTDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getDeviceName() {
        return mDevice.getName();
    }

    public String getDeviceAddress() {
        return mDevice.getAddress();
    }

    /** BluetoothDevice.DEVICE_TYPE_* */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isConnected() {
        return connectStatus == ConnectStatus.STATUS_CONNECTED;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setBondStatus(BondStatus bondStatus) {
        this.bondStatus = bondStatus;
    }

    public boolean isValidDevice() {
        return mDevice != null && mDevice.getAddress() != null;
    }

    public boolean isSameDevice(BluetoothDevice device, int type) {
        // Requires the same address and the same type; a null device gives false.
        return device != null && device.getAddress().equals(getDeviceAddress()) && type == deviceType;
    }

    public List<BluetoothGattService> getGattServices() {
        return gattServices;
    }

    public void setGattServices(List<BluetoothGattService> gattServices) {
        // A null list is replaced with an empty one, so getGattServices never returns null.
        this.gattServices = gattServices == null ? new ArrayList<BluetoothGattService>() : gattServices;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BTDevice && ((BTDevice) o).getDeviceAddress().equals(getDeviceAddress());
    }

    @Override
    public int hashCode() {
        return getDeviceAddress().hashCode();
    }
}
