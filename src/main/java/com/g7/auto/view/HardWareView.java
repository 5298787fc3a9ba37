/*
 * Shows an image whose background mirrors whether the Bluetooth SCO link is connected, and opens
 * the system Bluetooth settings screen when tapped. The XML-inflation constructor sets the
 * starting image from VoiceUtils.getBTScoStatus, subscribes to integer "KEY_EVENT" events on the
 * shared RxEventUtils manager, and installs the click handler. The one-argument constructor does
 * none of these and only stores the context. The stored context is the one used to start the
 * settings activity.
 */
package com.g7.auto.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.g7.auto.R;
import com.g7.auto.base.RxManager;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RxEventUtils;
import com.g7.auto.util.VoiceUtils;

import io.reactivex.functions.Consumer;

public class HardWareView extends ImageView {
    private static final String TAG = "HardWareView";
    private HardWareView hardWareView;
    private RxManager rxManager;
    private Context ctx = null;
    public HardWareView(Context context) {
        super(context);
        ctx = context;
    }
    public HardWareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        if (VoiceUtils.getBTScoStatus()) {
            setBackgroundResource(R.mipmap.link_hardware_open);
        } else {
            setBackgroundResource(R.mipmap.link_hardware_close);
        }
        // This is set before subscribing, so any event delivered to the consumer finds the field
        // already pointing at this view.
        hardWareView = this;
        updatePhoto();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "HardWareView --> onClick" );
                openBTSetting();
            }
        });
    }

    private void updatePhoto() {
        RxEventUtils.getInstance().mRxManager.on("KEY_EVENT", new Consumer<Integer>() {
            @Override
            public void accept(Integer event) throws Exception {
                // Only the SCO connected and disconnected codes change the image; any other key
                // code matches no case and is ignored.
                switch (event) {
                    case VoiceUtils.KEY_SCO_CONNECTED:
                        Logger.e(TAG, "KEY_SCO_CONNECTED" );
                        hardWareView.setBackgroundResource(R.mipmap.link_hardware_open);
                        break;
                    case VoiceUtils.KEY_SCO_DISCONNECTED:
                        Logger.e(TAG, "KEY_SCO_DISCONNECTED" );
                        hardWareView.setBackgroundResource(R.mipmap.link_hardware_close);
                        break;
                }
            }
        });
    }


    private Boolean openBTSetting(){
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS );
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that may not be an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This returns false when no activity handles the settings action or the start throws for
        // another reason; the click handler ignores the returned value.
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
