/*
 * Reads the device's default Bluetooth adapter once, when data is initialised, and writes two
 * things into the layout: whether Bluetooth is on, and a list of paired devices. Nothing is
 * refreshed afterwards, so changes made while the screen is open do not show.
 */
package com.g7.auto.ui.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;

/**
 * 蓝牙测试: 显示蓝牙是否打开和已配对的设备
 */
public class IvtActivity extends BaseActivity {
    @BindView(R.id.tv_ivt_state)
    TextView tvIvtState;
    @BindView(R.id.tv_ivt_devices)
    TextView tvIvtDevices;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ivt;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
    }

    /**
     * With no adapter, only the state line is set and the device list keeps its layout text.
     * Otherwise each paired device adds one line under the header: its name, two spaces, then its
     * address.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            tvIvtState.setText("本机没有蓝牙");
            return;
        }
        tvIvtState.setText(adapter.isEnabled() ? "蓝牙已打开" : "蓝牙未打开");
        StringBuilder devices = new StringBuilder("已配对设备:");
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            devices.append('\n').append(device.getName()).append("  ").append(device.getAddress());
        }
        tvIvtDevices.setText(devices);
    }
}
