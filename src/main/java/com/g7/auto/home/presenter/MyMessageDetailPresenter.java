/*
 * Presenter for the message-detail screen that sends status 1 together with the given msgIds to
 * the push service's updateStatus method. The outcome is only logged and the activity is never
 * called, so the request behaves the same whether or not a view is attached.
 */
package com.g7.auto.home.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.home.activity.MyMessageDetailActivity;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyMessageDetailPresenter extends BasePresent<MyMessageDetailActivity> {

    /**
     * msgIds is passed through as one string parameter, without any parsing or checking here.
     */
    public void updateStatus(String msgIds) {
        List<Parameter> paramterList = new ArrayList<>();
        paramterList.add(new Parameter("status", 1));
        paramterList.add(new Parameter("msgIds", msgIds));

        DenebRequest.I.call("g7auto-push-service.PushMessageUser.updateStatus", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                Logger.e("onHttpSuccess   ");
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Logger.e("onHttpError   "+ e.toString());
            }
        }));
    }
}
