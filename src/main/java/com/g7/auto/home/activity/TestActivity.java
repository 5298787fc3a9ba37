/*
 * Test screen with buttons that each trigger one scenario. It starts the GCloud voice engine,
 * throws an uncaught exception, blocks the UI thread, and opens the Bluetooth test screens.
 * Pressing and releasing the PTT button posts "KEY_EVENT" down and up values through RxBus. The
 * class also implements OnHttpResponseListener for channel arrays, and shows every success or
 * error it receives as a toast.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.g7.auto.R;
import com.g7.auto.base.RxBus;
import com.g7.auto.model.Channel;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.ui.BlueTestActivity;
import com.g7.auto.ui.bt.IvtActivity;
import com.g7.auto.util.Logger;
import com.g7.auto.util.VoiceUtils;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.util.Arrays;

public class TestActivity extends AppCompatActivity implements OnHttpResponseListener<Channel[]>{
    private static final String TAG = "TestActivity";
    private Button bu_main_blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // 初始化语音SDK
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        Button btnCrash = (Button) findViewById(R.id.Crash);
        btnCrash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.d(TAG, "TestActivity --> onClick");
                // Throws a NullPointerException from the click handler, which is not caught here.
                throw new NullPointerException();
            }
        });
        Button btnAnr = (Button) findViewById(R.id.AnrTest);
        btnAnr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.d(TAG, "TestActivity --> onClick");
                // Sleeps 10 seconds on the UI thread and then returns. An interrupt is logged and
                // the loop sleeps again, so the UI is blocked for at least 10 seconds.
                while (true) {
                    try {
                        Thread.sleep(10000);
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Button btnBlueTooth = (Button) findViewById(R.id.bt_test);
        btnBlueTooth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, IvtActivity.class);
                startActivity(intent);
            }
        });

        Button btnPtt = (Button) findViewById(R.id.btn_ptt);
        btnPtt.setOnTouchListener(new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press and release are sent under the same "KEY_EVENT" key and are told
                        // apart only by the VoiceUtils value.
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_DOWN);

                        Logger.d(TAG, "ACTION_DOWN");

                        break;

                    case MotionEvent.ACTION_UP:
                        Logger.d(TAG, "ACTION_UP");
                        RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_UP);

                        break;

                    // These actions come from mouse or stylus buttons and are only logged.
                    case MotionEvent.ACTION_BUTTON_PRESS:
                        Logger.d(TAG, "ACTION_BUTTON_PRESS");
                        break;

                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        Logger.d(TAG, "ACTION_BUTTON_RELEASE");

                        break;

                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button's own press handling
                // still runs.
                return false;
            }
        });

        // 频道列表接口代码
        Button button = (Button) findViewById(R.id.bu_main_channel);

        //Blue
        bu_main_blue = (Button) findViewById(R.id.bu_main_blue);
        // Opens BlueTestActivity; the bt_test button above opens IvtActivity instead.
        bu_main_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TestActivity.this, BlueTestActivity.class));
            }
        });

        // Deneb接入
        Button btnDenebRequest = (Button) findViewById(R.id.btnDenebRequest);
        // The click handler does nothing yet.
        btnDenebRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the request and result codes and the channels as text, using Arrays.toString, which
     * prints "null" for a null array.
     */
    @Override
    public void onHttpSuccess(int requestCode, int resultCode, Channel[] resultData) {
        Toast.makeText(this, "onHttpSuccess  requestCode = "
                + requestCode + "; resultCode = "
                + resultCode + "; resultData = \n"
                + Arrays.toString(resultData), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpError(int requestCode, Exception e) {
        // Shows the request code and the exception's toString in a short toast.
        Toast.makeText(this, "onHttpSuccess  requestCode = "
                + requestCode + "; e = "
                + e, Toast.LENGTH_SHORT).show();
    }
}
