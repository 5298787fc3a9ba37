/*
 * Shows no screen of its own: on creation it asks the system to let the user turn Bluetooth on,
 * and it closes as soon as that request returns.
 */
package com.g7.auto.ui.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

/**
 * 请用户打开蓝牙, 之后关闭
 */
public class BTOptionActivity extends Activity {
    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    /**
     * Finishes whether the user accepted or refused, without checking the request code, because
     * this activity starts no other request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
