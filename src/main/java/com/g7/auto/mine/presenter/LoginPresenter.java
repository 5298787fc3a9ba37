/*
 * Logs in with a phone number and password through the account service's login method. On success
 * it saves the returned token with DenebRequest, binds the uid to MPush, stores the session in
 * shared preferences and then notifies PhoneLoginActivity. Errors reach onLoginFail with the
 * exception's message.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.mine.activity.PhoneLoginActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.mpush.android.MPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录数据处理
 */
public class LoginPresenter extends BasePresent<PhoneLoginActivity> {

    /**
     * 登录
     */
    public void login(final String phone, final String password) {
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("phoneNum", phone));
        paramList.add(new Parameter("password", password));
        DenebRequest.I.call("g7auto-account.Account.login", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener<HashMap>() {
            @Override
            public void onHttpSuccess(int requestId, int resultCode, HashMap resultData) {
                // The result is read as a map with String values, and a missing key yields null,
                // which is then saved as is.
                String token = (String) resultData.get("token");
                String uid = (String) resultData.get("uid");
                String realName = (String) resultData.get("realName");
                Logger.e("realName===" + realName);
                // Token, push binding and preferences are all set before onLoginSuccess runs, so
                // the view already sees a complete session when it is notified.
                DenebRequest.I.saveToken(token);
                MPush.I.bindAccount(uid, null);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "token", token);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "uid", uid);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "name", realName);
                // Other screens read these keys: SetPasswordActivity reads "phone", and
                // ChannelManagePresenter.searchChannel reads "uid".
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", phone);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", password);
                // Setting isLogin to true and weixin_login to false marks the stored session as a
                // phone login.
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "isLogin", true);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "weixin_login", false);
                // The session is stored even when no view is attached; only the callback is
                // skipped.
                if (getView() != null) {
                    getView().onLoginSuccess();
                }

            }

            @Override
            public void onHttpError(int requestId, Exception e) {

                if (getView() != null) {
                    getView().onLoginFail(e.getMessage());
                }
            }
        }));
    }

}
