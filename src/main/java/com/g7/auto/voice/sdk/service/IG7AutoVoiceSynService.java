package com.g7.auto.voice.sdk.service;

import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.BooleanResponseHelper;

public interface IG7AutoVoiceSynService {
    /**
     * 用户上线后调用
     *
     * @param usrId 用户主键
     * @param chnId 频道主键
     */
    void synLoginChannel(int usrId, int chnId, G7AutoVoiceHttpListener<BaseResponseHelper> listener);

    /**
     * 用户下线频道
     *
     * @param usrId 用户主键
     */
    void synLogoutChannel(Integer usrId, G7AutoVoiceHttpListener<BaseResponseHelper> listener);

    /**
     * 开麦后调用
     *
     * @param chanId
     */
    void synOpenMin(int chanId);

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
