/*
 * Creates the user's account profile from the chosen nickname plus the name, password and phone
 * number already saved in shared preferences. After a successful call, the nickname is saved
 * locally and SetNickeNameActivity is told through createUserSuccess. On failure, the error
 * message is logged and passed to createUserFail.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.mine.activity.SetNickeNameActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SettNickNamePresenter extends BasePresent<SetNickeNameActivity> {

    private UserInfo userInfo;


    /**
     * 创建用户
     */
    public void createUser(final String nickName) {
        userInfo = new UserInfo();

        // All three values come from shared preferences and default to empty strings if missing.
        // The password is sent exactly as stored, for example the MD5 hash that SetPsdPresenter
        // saves.
        String name = SharedPreferencesUtils.getData(G7Application.getInstance(), "name", "");
        String passWord = SharedPreferencesUtils.getData(G7Application.getInstance(), "password", "");
        String phoneNum = SharedPreferencesUtils.getData(G7Application.getInstance(), "phone", "");
        final List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("password", passWord));
        paramList.add(new Parameter("phoneNum", phoneNum));
        paramList.add(new Parameter("nickName", nickName));
        paramList.add(new Parameter("realName", name));
        DenebRequest.I.call("g7auto-account.Account.createUserInfoFromApp", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int actionCode, Object data) {
                // The nickname is persisted only after the server accepts the profile, so a failed
                // call leaves the previously stored nickname unchanged.
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "nickname", nickName);
                if (getView() != null) {
                    getView().createUserSuccess();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception data) {
                // The same message is logged and sent to the view; getMessage may be null, which
                // the log line turns into the text "null".
                Logger.e("onHttpError==" + data.getMessage());
                if (getView() != null) {
                    getView().createUserFail(data.getMessage());
                }
            }
        }));
    }
}
