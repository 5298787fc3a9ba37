/*
 * Sends microphone state changes for the current user to a remote service through
 * DenebRequest.I.call, one request per method. Each method builds its own parameter list, so calls
 * share no state. Opening and closing the mic send the same remote method and differ only in the
 * speeking flag; they handle the result themselves and only log it. Channel login and logout pass
 * the caller's listener straight through with an online or offline status. Grab, refresh and
 * release send the mic position and wrap the caller's listener so that errors are logged before
 * being forwarded.
 */
package com.g7.auto.voice.sdk.service.impl;

import android.util.Log;

import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;
import com.g7.auto.voice.sdk.service.IG7AutoVoiceSynService;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Mic同步操作接口实现
 */
public class G7AutoVoiceSynServiceImpl implements IG7AutoVoiceSynService {

    /**
     * Every log line from this class uses this tag, which is the interface name rather than the
     * class name.
     */
    private static final String TAG = "IG7AutoVoiceSynService";

    /**
     * The three mic methods share a prefix and differ only in the last segment; each is sent with
     * a single "no" parameter.
     */
    private static final String METHOD_MICROPHONE_GRAB = "g7auto-voice-grabmic.Microphone.grab";//Mic抢麦接口
    private static final String METHOD_MICROPHONE_REFRESH = "g7auto-voice-grabmic.Microphone.refresh";//Mic续麦接口
    private static final String METHOD_MICROPHONE_RELEASE = "g7auto-voice-grabmic.Microphone.release";//Mic下麦接口

    /**
     * 打开麦克风同步，错误码如下：
     * ErrorCode: 0 ~ 成功
     * ErrorCode: 920000 ~ 不合法的参数
     * ErrorCode: 920001 ~ 无效的用户ID
     *
     * @param channelId 频道ID
     */
    @Override
    public void synOpenMic(int channelId) {

        // The channel id and a speeking flag of 1 mark the current user as speaking in that
        // channel.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("channelIdentifier", channelId));
        paramList.add(new Parameter("speeking", 1));
        // The caller gets no callback, so success or failure can only be seen in the log.
        DenebRequest.I.call("g7auto-voice-channel.channelUser.updateChannelUserSpeeking", paramList, new G7AutoVoiceHttpListener<BaseResponseHelper>() {

            @Override
            public void onHttpSuccess(BaseResponseHelper helper) {
                // Only the three documented codes get their own message; any other code, including
                // new server codes, falls through to the default branch.
                switch (helper.getCode()) {
                    case 0:
                        Log.i(TAG, "同步打开麦克风成功...");
                        break;
                    case 920000:
                        Log.e(TAG, "同步参数有误...");
                        break;

                    case 920001:
                        Log.e(TAG, "无效的用户ID...");
                        break;
                    default:
                        Log.e(TAG, "同步未知错误码：" + helper.getCode());
                        break;
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // The exception can be null here, so the ternary avoids a NullPointerException
                // while the message is built.
                Log.e(TAG, "同步OpenMic失败 :" + (e != null ? e.getMessage() : "e is null") + " RequestCode: " + requestCode);
            }
        });

    }

    /**
     * 关闭麦克风同步，错误码如下：
     * ErrorCode: 0 ~ 成功
     * ErrorCode: 920000 ~ 不合法的参数
     * ErrorCode: 920001 ~ 无效的用户ID
     *
     * @param chanId 频道ID
     */
    @Override
    public void synCloseMic(int chanId) {

        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("channelIdentifier", chanId));
        // Sending 0 instead of 1 is the only difference from the request built by synOpenMic.
        paramList.add(new Parameter("speeking", 0));

        DenebRequest.I.call("g7auto-voice-channel.channelUser.updateChannelUserSpeeking", paramList, new G7AutoVoiceHttpListener<BaseResponseHelper>() {

            @Override
            public void onHttpSuccess(BaseResponseHelper helper) {
                switch (helper.getCode()) {
                    case 0:
                        Log.i(TAG, "同步CloseMic成功...");
                        break;
                    case 920000:
                        Log.e(TAG, "同步参数有误...");
                        break;

                    case 920001:
                        Log.e(TAG, "无效的用户ID...");
                        break;
                    default:
                        // Unlike synOpenMic, the default branch here also logs the server message
                        // next to the unknown code.
                        Log.e(TAG, "同步未知错误码：" + helper.getCode() + " msg:" + helper.getMessage());
                        break;
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Log.e(TAG, "同步CloseMic失败 :" + (e != null ? e.getMessage() : "exception is null") + " RequestCode: " + requestCode);
            }
        });
    }

    /**
     * 登录频道的同步接口
     *
     * @param chanId   频道ID
     * @param memberID 用户ID
     * @param listener 登录同步接口回调
     */
    @Override
    public void synLoginChannel(int chanId, int memberID, G7AutoVoiceHttpListener<BaseResponseHelper> listener) {
        // No handling is added here: the caller's listener receives the raw result and must check
        // the code itself.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("channelIdentifier", chanId));
        paramList.add(new Parameter("memberId", memberID));
        paramList.add(new Parameter("status", UsrInfo.STATUS_ONLINE_CHAN));
        DenebRequest.I.call("g7auto-voice-channel.channelUser.updateChannelUserStatus", paramList, listener);
    }

    /**
     * 登出频道的同步接口
     *
     * @param channelID 频道ID
     * @param listener  登出同步接口回调
     */
    @Override
    public void synLogoutChannel(Integer channelID,
                                  G7AutoVoiceHttpListener<BaseResponseHelper> listener) {
        // Unlike login, no memberId is sent, only the channel and the offline status constant.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("channelIdentifier", channelID));
        paramList.add(new Parameter("status", UsrInfo.STATUS_OFFLINE_CHAN));
        DenebRequest.I.call("g7auto-voice-channel.channelUser.updateChannelUserStatus", paramList, listener);
    }

    /**
     * 抢麦
     *
     * @param chanId Mic位置编号
     */
    @Override
    public void grabMic(int chanId, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        // The value is sent as "no", which the javadoc describes as the mic position number.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("no", chanId));

        // Success is forwarded unchanged and errors are logged and then forwarded, so the listener
        // must not be null because both paths call it.
        DenebRequest.I.call(METHOD_MICROPHONE_GRAB, paramList, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {

            @Override
            public void onHttpSuccess(BooleanResponseHelper helper) {
                listener.onHttpSuccess(helper);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Log.e(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + requestCode);
                listener.onHttpError(requestCode, e);
            }
        });
    }

    /**
     * 续麦
     *
     * @param chanId Mic位置编号
     */
    @Override
    public void refreshMic(int chanId, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        // Same wrapping as grabMic; only the remote method name differs.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("no", chanId));

        DenebRequest.I.call(METHOD_MICROPHONE_REFRESH, paramList, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {

            @Override
            public void onHttpSuccess(BooleanResponseHelper helper) {
                listener.onHttpSuccess(helper);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Log.e(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + requestCode);
                listener.onHttpError(requestCode, e);
            }
        });
    }

    /**
     * 下麦
     *
     * @param chanId Mic位置编号
     */
    @Override
    public void releaseMic(int chanId, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        // Same request shape as grabMic and refreshMic, sent to the release method.
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("no", chanId));

        DenebRequest.I.call(METHOD_MICROPHONE_RELEASE, paramList, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {

            @Override
            public void onHttpSuccess(BooleanResponseHelper helper) {
                listener.onHttpSuccess(helper);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Log.e(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + requestCode);
                listener.onHttpError(requestCode, e);
            }
        });

    }

}
