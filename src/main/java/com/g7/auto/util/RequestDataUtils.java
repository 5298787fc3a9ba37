/*
 * Wraps account and channel server calls behind small callback interfaces: authorisation-ID
 * lookup, SMS code sending and checking, user profile fetching, and channel joining and updating.
 * Account calls go through DenebRequest with named Parameter lists wrapped in
 * OnHttpResponseListenerImpl. Channel calls go through G7AutoVoiceService. Several methods share
 * SharedPreferences state: checkYZMCode saves the phone that getUserInfo reads, and getUserInfo
 * saves the name and nickname that jionChannel sends.
 */
package com.g7.auto.util;

import com.alibaba.fastjson.JSON;
import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求数据
 */

public class RequestDataUtils {


    /**
     * Generic outcome callback; onFailed receives a server message, a localised string or an
     * exception message, and an exception message may be null.
     */
    public interface onRequestDataListener {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Receives the parsed profile together with the talk ID and the list of source strings from
     * the same response.
     */
    public interface ongetUserDataListener {
        void getUserInfoSuccess(UserInfo userInfo, Integer talkId, List<String> sources);
    }


    /**
     * The boolean returned by getAuthFirst is ignored by isAuthFirst.
     */
    public interface ongetAuthFirstListener {
        boolean getAuthFirst(boolean isfirst, Map<String, String> resultData);

        void getAuthFirStFail();
    }


    // 判断授权是不是第一次
    public static void isAuthFirst(String authId, String source, final ongetAuthFirstListener listener) {
        List<Parameter> paramList = new ArrayList<Parameter>();
        Logger.e("authid===" + authId);
        Logger.e("source===" + source);

        paramList.add(new Parameter("authid", authId));
        paramList.add(new Parameter("source", source));

        DenebRequest.I.call("g7auto-account.account.isexistAuthID", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener<HashMap>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, HashMap resultData) {
                // Comparing the string form accepts both a Boolean true and the string "true"; a
                // missing key, false or any other value reports false. The full result map is
                // passed either way.
                if (resultData.get("isfirst") != null && "true".equals("" + (resultData.get("isfirst")) + "")) {
                    listener.getAuthFirst(true, resultData);
                } else {
                    listener.getAuthFirst(false, resultData);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                listener.getAuthFirStFail();
            }
        }));
    }


    /**
     * Requests an SMS verification code; any HTTP success counts as success regardless of
     * resultCode, unlike checkYZMCode.
     */
    public static void getYZM(String phoneText, int type, final onRequestDataListener listener) {
        // 获取验证码
        List<Parameter> paramList = new ArrayList<Parameter>();
        Logger.e("phoneNum===" + phoneText);
        Logger.e("type===" + type);
        paramList.add(new Parameter("phoneNum", phoneText));
        paramList.add(new Parameter("type", type));
        DenebRequest.I.call("g7auto-account.account.sendMsgCodeByPhoneNum", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                listener.onSuccess();
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                listener.onFailed(e.getMessage());
            }
        }));
    }


    /**
     * Verifies the SMS code; only resultCode 0 is success, and any other code gives the localised
     * check_yzm_fail message.
     */
    public static void checkYZMCode(final String phoneText, final String codeText, final onRequestDataListener listener) {
        // 验证验证码是否正确
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("phoneNum", phoneText));
        paramList.add(new Parameter("msgCode", codeText));
        DenebRequest.I.call("g7auto-account.account.checkMsgCode", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                if (resultCode == 0) {
                    // The listener runs before phone and code are saved, so code inside onSuccess
                    // that reads these preferences sees the previous values.
                    listener.onSuccess();
                    SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", phoneText);
                    SharedPreferencesUtils.saveData(G7Application.getInstance(), "msgcode", codeText);
                } else {
                    listener.onFailed(G7Application.getInstance().getString(R.string.check_yzm_fail));
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                listener.onFailed(e.getMessage());
            }
        }));
    }


    public static void jionChannel(int chanId, String psd, final onRequestDataListener listener) {
        // Name and nickname come from preferences written by getUserInfo; if it has not run, they
        // are sent as empty strings.
        String real_name = SharedPreferencesUtils.getData(G7Application.getInstance(), "name", "");
        String nick_name = SharedPreferencesUtils.getData(G7Application.getInstance(), "nickname", "");
        G7AutoVoiceService.ChanInfoService.joinChan(chanId, psd, real_name, nick_name, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper res) {
                // A response code of 0 means the join succeeded; otherwise the server's message is
                // passed on.
                if (res.getCode() == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(res.getMessage());
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                listener.onFailed(e.getMessage());
            }

        });

    }

    public static void getUserInfo(final ongetUserDataListener listener) {
        List<Parameter> paramList = new ArrayList<Parameter>();
        // Both keys default to empty strings; the phone is saved by LoginUtil or checkYZMCode, and
        // the uid by LoginUtil.
        final String phoneNum = SharedPreferencesUtils.getData(G7Application.getInstance(), "phone", "");
        final String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");
        paramList.add(new Parameter("phoneNum", phoneNum));
        paramList.add(new Parameter("uid", uid));
        Logger.e("getUserInfo   phoneNum===" + phoneNum);
        Logger.e("getUserInfo   uid===" + uid);

        DenebRequest.I.call("g7auto-account.account.getUserInfoByPhoneNum", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener<HashMap>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, HashMap resultData) {
                // The userinfo entry is turned back into text with toString and parsed by fastjson
                // into UserInfo; a missing entry throws here.
                UserInfo userInfo = JSON.parseObject(resultData.get("userinfo").toString(), UserInfo.class);
                Integer talkId = (Integer) resultData.get("talkid");
                List<String> sources = (List) resultData.get("sources");
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "nickname", userInfo.getNickName());
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "name", userInfo.getRealName());
                // talkid is unboxed for storage, so a null value throws before the listener is
                // called.
                SharedPreferencesUtils.saveData(G7Application.getInstance(), "talk_id", (int) talkId);
                listener.getUserInfoSuccess(userInfo, talkId, sources);

            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // On failure the listener is never called; the user only sees a toast.
                Logger.e("获取用户信息失败===" + e.toString());
                ToastUtil.show("获取用户信息失败");

            }

        }));
    }

    public static void updateChannelInfo(int mChanId, String cName, String cContent, String psdText, boolean updateDetail, boolean updatePassword, final onRequestDataListener listener) {
        // updateDetail and updatePassword are forwarded unchanged together with the new name,
        // notice and password.
        G7AutoVoiceService.ChanInfoService.updateChannel(mChanId, cName, cContent, psdText, updateDetail, updatePassword, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper res) {
                // Uses the same code-0 convention as jionChannel.
                if (res.getCode() == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(res.getMessage());
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                listener.onFailed(e.getMessage());
            }

        });
    }
}
