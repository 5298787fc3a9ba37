package com.g7.auto.voice.sdk.service;

import com.g7.auto.voice.sdk.common.G7AutoVoiceTable;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.ChanResponseHelper;
import com.g7.auto.voice.sdk.http.helper.UsrResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.page.UsrPageResponseHelper;

/**
 * 语音Auto语音 语音频道接口
 */
public interface IG7AutoVoiceHttpService {

    /**
     * 按照 LIST：列表｜页面：PAGE｜单一：GET 进行搜索
     * 具体参考 {@link SearchType}
     *
     * @param chanId
     * @param type     查询类型
     * @param pageNo   若为 LIST ，则忽略此参数
     * @param pageSize 若为 LIST ，则忽略此参数
     * @param keyword  若为 GET | PAGE ，则根据此关键字进行查询，模糊匹配花名|聊天名
     * @param orderBy  排序方式,具体参考 {@link com.g7.auto.voice.sdk.common.G7AutoVoiceTable.Order}
     * @param listener
     */
    void listUserByChannel(int chanId, SearchType type, Integer pageNo, Integer pageSize, String keyword, G7AutoVoiceTable.Order orderBy, G7AutoVoiceHttpListener<UsrPageResponseHelper> listener);

    /**
     * 按照频道Id列出用户列表
     *
     * @param chanId   频道主键
     * @param listener Http请求监听器
     */
    void listUserByChannel(int chanId, G7AutoVoiceHttpListener<UsrResponseHelper> listener);

    /**
     * 同步用户数据
     * 根据长整型时间戳获取增量数据
     *
     * @param chanId    频道主键
     * @param timestamp 时间戳
     * @param listener  Http请求监听器
     */
    void synListUserByChannle(int chanId, long timestamp, G7AutoVoiceHttpListener<UsrResponseHelper> listener);

    /**
     * 分页查询接口意图
     */
    enum SearchType {
        /** 进行分页查询 */
        PAGE,
        /** 进行频道全查询列表 */
        LIST,
        /** 进行单条记录查询 */
        GET
    }

    /**
     * 列出用户的所有聊天频道
     *
     * @param usrId    用户主键
     * @param listener Http请求监听器
     */
    void listChannelByUser(String usrId, G7AutoVoiceHttpListener<ChanResponseHelper> listener);

    /**
     * 按照用户获取频道信息
     *
     * @param chanId
     * @param listener
     */
    void getChanInfoByUser(int chanId, G7AutoVoiceHttpListener<ChanResponseHelper> listener);

    /**
     * 按照频道主键获取频道信息
     *
     * @param chanId
     * @param listener
     */
    void getChanInfo(int chanId, G7AutoVoiceHttpListener<ChanInfoResponseHelper> listener);


}
