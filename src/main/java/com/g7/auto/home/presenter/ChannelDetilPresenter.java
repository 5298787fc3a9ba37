/*
 * Presenter for the channel-detail screen that sends a join request. It reads the stored real name
 * and nickname from shared preferences and posts them, together with the channel identifier and
 * password, to the remote saveChannelUser method. Both response callbacks only check that a view
 * is still attached, and their bodies are empty.
 */
package com.g7.auto.home.presenter;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.home.activity.ChannelDetailActivity;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetilPresenter extends BasePresent<ChannelDetailActivity> {

    /**
     * If a preference is missing, it falls back to the empty string, so real_name and nick_name
     * are sent as empty values rather than left out. The request is asynchronous, and this method
     * returns before any response arrives.
     */
    public void jionChannel(int identifier, String password) {
        List<Parameter> paramterList = new ArrayList<>();
        String real_name = SharedPreferencesUtils.getData(G7Application.getInstance(), "name", "");
        String nick_name = SharedPreferencesUtils.getData(G7Application.getInstance(), "nickname", "");
        paramterList.add(new Parameter("identifier", identifier));
        paramterList.add(new Parameter("password", password));
        paramterList.add(new Parameter("real_name", real_name));
        paramterList.add(new Parameter("nick_name", nick_name));
        // The listener is wrapped in OnHttpResponseListenerImpl before it is handed to the request
        // singleton I. Results come back through the two callbacks below, on whatever view is
        // attached at that moment.
        DenebRequest.I.call("g7auto-voice-channel.ChannelUser.saveChannelUser", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                if (getView() != null) {
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                if (getView() != null) {
                }
            }
        }));


    }

}
