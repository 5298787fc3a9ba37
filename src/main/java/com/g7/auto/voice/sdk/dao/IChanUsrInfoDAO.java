/*
 * Writes user-to-channel relation rows from a list of relations, a single relation, a user's
 * channels or a channel's users, each through a database the caller gives, and deletes the rows of
 * a channel.
 */
package com.g7.auto.voice.sdk.dao;

import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.ChanUsrInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public interface IChanUsrInfoDAO {

    void insert(List<ChanUsrInfo> chanUsrList, SQLiteDatabase db);

    void insert(ChanUsrInfo chanUsr, SQLiteDatabase db);

    void insert(List<ChanInfo> chans, String usrId, SQLiteDatabase db);

    void insert(List<UsrInfo> usrs, int chanId, SQLiteDatabase db);

    void delete(int chanId);
}
