/*
 * Reads and writes local channel rows, either on their own or as seen by one user, and lists a
 * user's channels in pages or in full, filtered by channel type. The overloads that take a
 * database write through the one the caller already holds.
 */
package com.g7.auto.voice.sdk.dao;

import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.List;

public interface IChanInfoDAO {

    /** 分页或全部查询 */
    enum SearchType {
        PAGE, LIST
    }

    void insert(List<ChanInfo> chanInfos);

    void insert(List<ChanInfo> chanInfos, SQLiteDatabase db);

    ChanInfo query(int chanId);

    ChanInfo query(int chanId, String usrId);

    @Deprecated
    int[] queryHeadcount(int chanId);

    void refreshHeadcount(int chanId);

    /**
     * @param chanType 要查询的频道类型
     */
    List<ChanInfo> query(String usrId, int pageNo, int pageSize, SearchType searchType, int... chanType);
}
