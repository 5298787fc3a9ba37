/*
 * Image button whose background picture follows the private intercom state. The attribute
 * constructor picks a Bluetooth or plain image from the Bluetooth SCO status. It then subscribes
 * to the "state" event on the RxManager held by RxEventUtils and swaps the picture whenever true
 * or false arrives. setEnabled also sets the background, so whichever of these runs last decides
 * what is shown.
 */
package com.g7.auto.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.g7.auto.R;
import com.g7.auto.base.RxManager;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RxEventUtils;
import com.g7.auto.util.VoiceUtils;

import io.reactivex.functions.Consumer;

public class PrivateMicView extends ImageButton {

    private RxManager rxManager;
    /**
     * Points to this same view so the anonymous Consumer in updatePhoto can reach it.
     */
    private PrivateMicView privateMicView = this;

    public PrivateMicView(Context context) {
        super(context);
    }

    public PrivateMicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //初始化控件
        if (VoiceUtils.getBTScoStatus()){
            setBackgroundResource(R.mipmap.intercom_private_bluetooth_1);
        }else {
            setBackgroundResource(R.mipmap.intercom_private_1);
        }

        // Only this constructor subscribes; a view built with the one-argument constructor never
        // reacts to "state" events.
        updatePhoto();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled maps to the Bluetooth image and enabled to the plain private image.
        if (!enabled) {
            privateMicView.setBackgroundResource(R.mipmap.intercom_private_bluetooth_1);
        } else {
            privateMicView.setBackgroundResource(R.mipmap.intercom_private_1);
        }
    }

    private void updatePhoto() {
        // A true event shows the third private image; false returns to the first one.
        RxEventUtils.getInstance().mRxManager.on("state", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Logger.e("open");
                    privateMicView.setBackgroundResource(R.mipmap.intercom_private_3);
                } else {
                    Logger.e("close");
                    privateMicView.setBackgroundResource(R.mipmap.intercom_private_1);
                }
            }
        });
    }
}
