package com.g7.auto.voice.sdk.service;

import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.IntegerResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.List;

public interface IChanInfoService {
    /**
     * 创建频道信息
     *
     * @param chanInfo
     */
    void createChan(String usrId, ChanInfo chanInfo, G7AutoVoiceHttpListener<ChanInfoResponseHelper> listener);

    /**
     * 通过用户ID获取频道的信息列表
     *
     * @param usrId
     * @param chanTypes 频道类型，不填则获取所有，可以同时指定多个，如传 3,4 表示获取类型为3和4的频道
     * @return
     */
    List<ChanInfo> listChans(String usrId, int... chanTypes);

    /**
     * 分页获取频道信息
     *
     * @param usrId 用户编号
     * @param pageNo
     * @param pageSize
     * @param chanTypes 频道类型，不填则获取所有，可以同时指定多个，如传 3,4 表示获取类型为3和4的频道
     * @return
     */
    List<ChanInfo> pageListChans(String usrId, int pageNo, int pageSize, int... chanTypes);

    /**
     * 同步查询用户的频道列表
     *
     * @param usrId    用户Id
     * @param listener 回调接口
     */
    void synTimestampChanByUsr(String usrId, G7AutoVoiceHttpListener<MapResponseHelper> listener);

    /**
     * 按照用户获取频道信息
     *
     * @param chanId
     * @param usrId
     * @return
     */
    ChanInfo getChanInfoByUsr(int chanId, String usrId);

    /**
     * 直接获取频道信息
     *
     * @param chanId
     * @return
     */
    ChanInfo getChanInfo(int chanId);

    /**
     * 加入频道
     *
     * @param chanId 频道Id
     * @param password 频道口令
     * @param realName 姓名
     * @param nickName 昵称
     * @param listener
     * @return
     */
    void joinChan(int chanId, String password, String realName, String nickName, G7AutoVoiceHttpListener<MapResponseHelper> listener);

    /**
     * 频道更新
     *
     * @param chanId         频道Id
     * @param name           名称
     * @param description    介绍
     * @param password       口令
     * @param defaultChanFlg 是否默认频道
     * @param invisibleFlg   是否隐藏频道
     * @return
     */
    void updateChannel(int chanId,
                       String name, String description, String password,
                       boolean defaultChanFlg, boolean invisibleFlg, G7AutoVoiceHttpListener<MapResponseHelper> listener);


    /**
     * 离开频道
     *
     * @param chanId 频道Id
     * @return
     */
    void leaveChan(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener);


    /**
     * 解散频道
     *
     * @param chanId 频道Id
     * @return
     */
    void dissolveChannel(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener);

    /**
     * 置顶频道
     *
     * @param chanId 频道Id
     * @return
     */
    void topChannel(int chanId, G7AutoVoiceHttpListener<IntegerResponseHelper> listener);

    /**
     * 取消置顶频道
     *
     * @param chanId 频道Id
     * @return
     */
    void cancelTopChannel(int chanId, G7AutoVoiceHttpListener<IntegerResponseHelper> listener);

    /**
     * 刷新当前频道人数
     *
     * @param channelId
     */
    void refreshHeadcount(int channelId);

    /**
     * 超管踢人
     *
     * @param chanId     频道Id
     * @param members 用户Id数组
     * @return
     */
    void removeUsrFromChan(int chanId, List<String> members, G7AutoVoiceHttpListener<MapResponseHelper> listener);
}
