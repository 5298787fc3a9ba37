/*
 * Logs in again without user input, using the phone number and password stored in
 * SharedPreferences, then records the new session. On success the token goes to DenebRequest and
 * the uid is bound for MPush. Credentials and login flags are then saved, and onLoginSuccess
 * fires. Any HTTP error only calls onLoginFail.
 */
package com.g7.auto.util;

import com.g7.auto.application.G7Application;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.mpush.android.MPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginUtil {

    /**
     * 登录回调
     */
    public interface OnLoginListener {
        void onLoginSuccess();// 登录成功回调

        void onLoginFail();// 登录失败回调
    }

    /**
     * 用已保存的手机号和密码重新登录
     */
    public static void login(final OnLoginListener listener) {
        // 1.重置 token
        SharedPreferencesUtils.deltetData(G7Application.getInstance(), "token");
        //2.获取登录保存的用户信息
        final String phoneNum = SharedPreferencesUtils.getData(G7Application.getInstance(), "phone", "");
        // Missing values default to empty strings and are still sent; the server's response
        // decides the outcome.
        final String password = SharedPreferencesUtils.getData(G7Application.getInstance(), "password", "");
        //3.登录
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("phoneNum", phoneNum));
        paramList.add(new Parameter("password", password));
        // The response is read as a map whose token and uid entries are cast to String.
        DenebRequest.I.call("g7auto-account.Account.login", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener<HashMap>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, HashMap resultData) {
                // 存储 token 和 uid
                String token = (String) resultData.get("token");
                String uid = (String) resultData.get("uid");
                // The token is both handed to DenebRequest and written to preferences under
                // "token", replacing the entry cleared at the start.
                DenebRequest.I.saveToken(token);
                MPush.I.bindAccount(uid, null);
                //保存 token、uid、手机号、密码
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "token", token);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "uid", uid);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", phoneNum);
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", password);
                //记录已经登录
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "isLogin", true);
                // A successful phone login also marks the session as not a WeChat login.
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "weixin_login", false);
                //监听
                listener.onLoginSuccess();
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // The token cleared at the start is not restored, so after a failure no stored
                // token remains.
                listener.onLoginFail();
            }
        }));

    }

}
