/*
 * Logs the current user out through the account service's logout call, using the given token and
 * uid. On success it removes the stored token, phone and uid from shared preferences, then tells
 * MineSetActivity. On failure it passes the exception message to the view.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.mine.activity.MineSetActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SetPresenter extends BasePresent<MineSetActivity> {


    /**
     * 退出账号
     */
    public void loginout(String token, String uid) {
        Logger.e("loginout   uid===" + uid);
        final List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("token", token));
        paramList.add(new Parameter("uid", uid));
        DenebRequest.I.call("g7auto-account.account.logout", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int actionCode, Object data) {
                // The keys are deleted before logoutSuccess runs, so the view already sees the
                // logged-out state. Other keys such as authid, source, password and nickname are
                // left in place.
                SharedPreferencesUtils.deltetData(G7Application.getInstance(), "token");
                SharedPreferencesUtils.deltetData(G7Application.getInstance(), "phone");
                SharedPreferencesUtils.deltetData(G7Application.getInstance(), "uid");
                if (getView() != null) {
                    getView().logoutSuccess();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception data) {

                if (getView() != null) {
                    // The view receives only the message text, which Exception.getMessage may
                    // return as null.
                    getView().logoutFail(data.getMessage());
                }
            }
        }));
    }
}
