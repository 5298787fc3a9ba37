package com.g7.auto.voice.sdk.service;

import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.page.UsrPageResponseHelper;
import com.g7.auto.voice.sdk.page.UsrInfoPage;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

/**
 * 频道用户接口
 */
public interface IUsrInfoService {
    /**
     * 优先从缓存中获取用户列表
     *
     * @param chanId 频道Id
     * @param page 页数
     * @param size 页大小
     * @param listener
     */
    void getCacheUsrFisrt(int chanId, Integer page, Integer size, G7AutoVoiceHttpListener<UsrPageResponseHelper> listener);


    /**
     * 查询用户信息列表
     *
     * @param chanId   频道Id
     * @return
     */
    List<UsrInfo> listUsrsByChan(int chanId);

    /**
     * 分页查询用户信息列表
     *
     * @param chanId         频道Id
     * @param pageNo
     * @param pageSize
     * @return
     */
    UsrInfoPage pageListUsrsByChan(int chanId, int pageNo, int pageSize);

    /**
     * 同步查询用户信息列表
     * @param chanId 频道Id
     * @param listener
     * @return
     */
    void synTimestampUsrByChan(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener);

    /**
     * 重新同步频道所有用户
     *
     * @param chanId 频道Id
     * @return
     */
    void resyncUsrByChan(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener);

    /**
     * 按照成员ID从所有成员中查询用户
     *
     * @param chanId   频道Id
     * @param memberId 用户Id
     * @return
     */
    UsrInfo findUsrByMember(int chanId, int memberId);
}
