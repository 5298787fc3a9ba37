/*
 * Resets the password with the phone number, SMS code and new password. The password is hashed
 * with MD5 before it is sent, and the same hash is stored in shared preferences once the reset
 * succeeds. ForgetPasswordActivity receives resetPsdSuccess, or resetPsdFail with the error
 * message.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.mine.activity.ForgetPasswordActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.MD5;
import com.g7.auto.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SetPsdPresenter extends BasePresent<ForgetPasswordActivity> {



    /**
     * 重置密码
     */
    public void resetPsd(String phoneNum, String msgCode, String newPassword) {
        final List<Parameter> paramList = new ArrayList<>();

        // The server receives the hash, never the plain text. The final local variable lets the
        // success callback store exactly the value that was sent.
        final String md5Password = MD5.getHashString(newPassword);

        paramList.add(new Parameter("phoneNum", phoneNum));
        paramList.add(new Parameter("msgCode", msgCode));
        paramList.add(new Parameter("newPassword", md5Password));
        DenebRequest.I.call("g7auto-account.Account.resetPassword", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int actionCode, Object data) {
                if (getView() != null) {
                    getView().resetPsdSuccess();
                }
                // This runs after the view is notified. The stored value under "password" is what
                // SettNickNamePresenter.createUser later sends as its password parameter.
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", md5Password);
            }

            @Override
            public void onHttpError(int requestCode, Exception data) {
                if (getView() != null) {
                    getView().resetPsdFail(data.getMessage());
                }
            }
        }));
    }
}
