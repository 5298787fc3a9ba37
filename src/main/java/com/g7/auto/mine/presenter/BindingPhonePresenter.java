/*
 * Sends the phone number, nickname, picture URL, register source and auth ID to the account
 * service's createUserInfoFromOhterPlatForm method. It reports the outcome to
 * BindingPhoneActivity.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.mine.activity.BindingPhoneActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BindingPhonePresenter extends BasePresent<BindingPhoneActivity> {


    public void bindingPhone(String nickName, String iconurl, String phonenum, String source, String authID) {
        // The strings are the parameter names the remote method receives. Note that iconurl is
        // sent as "pic" and source as "registerSource".
        final List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("phoneNum", phonenum));
        paramList.add(new Parameter("nickName", nickName));
        paramList.add(new Parameter("pic", iconurl));
        paramList.add(new Parameter("registerSource", source));
        paramList.add(new Parameter("authID", authID));
        Logger.e("BindingPhonePresenter source====" + source);
        Logger.e("BindingPhonePresenter phoneNum====" + phonenum);
        Logger.e("BindingPhonePresenter pic====" + iconurl);
        Logger.e("BindingPhonePresenter registerSource====" + source);
        Logger.e("BindingPhonePresenter authID====" + authID);

        DenebRequest.I.call("g7auto-account.account.createUserInfoFromOhterPlatForm", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int resultCode, Object resultData) {
                // Both callbacks do nothing when getView returns null, and that includes the
                // failure toast.
                if (getView() != null) {
                    // Only resultCode 0 counts as success. Any other code shows the "binding
                    // failed" toast instead of calling BindingPhoneFail, so BindingPhoneFail is
                    // reached only from onHttpError.
                    if (resultCode == 0) {
                      getView().BindingPhoneSuccess();
                    } else {
                        ToastUtil.show("绑定失败");
                    }
                }

            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                if (getView() != null) {
                    // The message passed on comes from the exception and may be null.
                    getView().BindingPhoneFail(e.getMessage());
                }
            }
        }));
    }
}
