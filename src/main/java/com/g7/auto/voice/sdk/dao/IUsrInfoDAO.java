/*
 * Reads the users of a channel in pages or all at once, counts them, and finds one user by channel
 * and voice member id.
 */
package com.g7.auto.voice.sdk.dao;

import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public interface IUsrInfoDAO {

    /**
     * @param pageNo 从 0 开始
     */
    List<UsrInfo> pageListByChan(int chanId, int pageNo, int pageSize);

    long queryTotalCount(int chanId);

    void insert(List<UsrInfo> usrInfoList, SQLiteDatabase db);

    UsrInfo query(int chanId, int memberId);

    List<UsrInfo> queryUsrsByChan(int chanId);
}
