/*
 * Shows a business-intercom mic button whose background image follows app state. The XML-inflation
 * constructor picks a starting image from the Bluetooth SCO status, then subscribes to the shared
 * "state" event so that true and false swap in the open and idle images. Enabling or disabling the
 * button also replaces the background, so whichever of setEnabled or a "state" event runs last
 * decides the image shown.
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

public class BusinessMicView extends ImageButton {
    private BusinessMicView businessMicView = this;
    private RxManager rxManager;

    public BusinessMicView(Context context) {
        super(context);
    }

    public BusinessMicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The SCO status is read only once here; after construction, only setEnabled or a "state"
        // event changes the image.
        if (VoiceUtils.getBTScoStatus()) {
            setBackgroundResource(R.mipmap.intercom_business_bluetooth_1);
        } else {
            setBackgroundResource(R.mipmap.intercom_business_1);
        }
        updatePhoto();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            businessMicView.setBackgroundResource(R.mipmap.intercom_business_bluetooth_1);
        }else {
            businessMicView.setBackgroundResource(R.mipmap.intercom_business_1);
        }
    }
    private void updatePhoto() {
        RxEventUtils.getInstance().mRxManager.on("state", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    Logger.e("open");
                    businessMicView.setBackgroundResource(R.mipmap.intercom_business_3);
                }else{
                    Logger.e("close");
                    businessMicView.setBackgroundResource(R.mipmap.intercom_business_1);
                }
            }
        });
    }

}
