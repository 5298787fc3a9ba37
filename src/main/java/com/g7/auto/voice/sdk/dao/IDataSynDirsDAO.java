/*
 * Stores, for each method and key, the timestamp up to which that data was last synced; the
 * overloads that take a database use the one the caller passes.
 */
package com.g7.auto.voice.sdk.dao;

import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.vo.DataSynDirs;

public interface IDataSynDirsDAO {

    DataSynDirs query(String method, String key);

    void updateSynTimestamp(String method, String key, long synTimestamp);

    void updateSynTimestamp(String method, String key, long synTimestamp, SQLiteDatabase db);

    void delete(String method, String key);

    void insert(DataSynDirs dataSynDirs);

    void insert(DataSynDirs dataSynDirs, SQLiteDatabase db);
}
