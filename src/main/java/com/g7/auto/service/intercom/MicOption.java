/*
 * Wraps three remote microphone calls (grab, refresh and release). Each one sends a single "no"
 * parameter through DenebRequest.I.call under its own method name and passes the result back to
 * the caller's listener. The three methods share no state. Success always reaches the caller, but
 * only grabMic also passes errors on.
 */
package com.g7.auto.service.intercom;

import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;

import java.util.ArrayList;
import java.util.List;

public class MicOption {
    private static final String TAG = "MicOption";
    private static final String METHOD_MICROPHONE_GRAB = "g7auto-voice-grabmic.Microphone.grab";
    private static final String METHOD_MICROPHONE_REFRESH = "g7auto-voice-grabmic.Microphone.refresh";
    private static final String METHOD_MICROPHONE_RELEASE = "g7auto-voice-grabmic.Microphone.release";


    /**
     * Builds a one-entry parameter list with the caller's number as "no". On failure the inner
     * listener logs the request code, plus the exception message or a placeholder when e is null,
     * then hands both to the caller, so every outcome reaches the caller.
     */
    public void grabMic(int no, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("no", no));
        DenebRequest.I.call(METHOD_MICROPHONE_GRAB, parameters, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper data) {
                listener.onHttpSuccess(data);
            }

            @Override
            public void onHttpError(int type, Exception e) {
                Logger.d(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + type);
                listener.onHttpError(type, e);
            }
        });

    }

    /**
     * Sends the same request shape as grabMic. On error it only logs, so the caller's listener is
     * called on success alone and gets no callback after a failure.
     */
    public void refreshMic(int no, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("no", no));
        DenebRequest.I.call(METHOD_MICROPHONE_REFRESH, parameters, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper data) {
                listener.onHttpSuccess(data);
            }

            @Override
            public void onHttpError(int type, Exception e) {
                Logger.d(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + type);
            }
        });

    }

    /**
     * Sends the release method with the same "no" parameter. As in refreshMic, only success
     * reaches the listener and errors end in a log line.
     */
    public void releaseMic(int no, final G7AutoVoiceHttpListener<BooleanResponseHelper> listener) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("no", no));
        DenebRequest.I.call(METHOD_MICROPHONE_RELEASE, parameters, new G7AutoVoiceHttpListener<BooleanResponseHelper>() {
            @Override
            public void onHttpSuccess(BooleanResponseHelper data) {
                listener.onHttpSuccess(data);
            }

            @Override
            public void onHttpError(int type, Exception e) {
                Logger.d(TAG, "抢麦失败 :" + (e != null ? e.getMessage() : " e is null") + " RequestCode: " + type);
            }
        });

    }


}
