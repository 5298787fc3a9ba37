package com.g7.auto.voice.sdk.service;

import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;

public interface IG7AutoVoiceSynService {
    /**
     * 用户上线后调用
     *
     * @param chanId   频道ID
     * @param memberID 用户ID
     */
    void synLoginChannel(int chanId, int memberID, G7AutoVoiceHttpListener<BaseResponseHelper> listener);

    /**
     * 用户下线频道
     *
     * @param channelID 频道ID
     */
    void synLogoutChannel(Integer channelID, G7AutoVoiceHttpListener<BaseResponseHelper> listener);

    /**
     * 开麦后调用
     *
     * @param chanId
     */
    void synOpenMic(int chanId);

    /**
     * 关麦后调用
     *
     * @param chanId
     */
    void synCloseMic(int chanId);

    /**
     * 刷新麦位
     *
     * @param chanId
     * @param listener
     */
    void refreshMic(int chanId, G7AutoVoiceHttpListener<BooleanResponseHelper> listener);

    /**
     * 抢麦接口
     *
     * @param chanId
     * @param listener
     */
    void grabMic(int chanId, G7AutoVoiceHttpListener<BooleanResponseHelper> listener);

    /**
     * 释放麦位接口
     *
     * @param chanId
     * @param listener
     */
    void releaseMic(int chanId, G7AutoVoiceHttpListener<BooleanResponseHelper> listener);
}
