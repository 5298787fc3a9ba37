/*
 * Keeps one sync timestamp per (method, key) pair in v_data_syn_dirs, recording how far data for
 * that pair was last synced. Reads, updates and deletes select the row by both columns together,
 * and inserts use replace. Updates and inserts each come in two forms. One opens its own writable
 * database; the other takes the caller's database, so the timestamp can be written in the same
 * transaction as the synced data.
 */
package com.g7.auto.voice.sdk.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.IDataSynDirsDAO;
import com.g7.auto.voice.sdk.vo.DataSynDirs;

public class DataSynDirsDAOImpl extends BaseContextDAO implements
		IDataSynDirsDAO {

	@Override
	public DataSynDirs query(String method, String key) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("v_data_syn_dirs", null, "method=? AND key=?",
				new String[] { method, key }, null, null, null);
		DataSynDirs synDirs = null;
		if (cursor.moveToNext()) {
			synDirs = new DataSynDirs();
			synDirs.setKey(key);
			synDirs.setMethod(method);
			synDirs.setId(cursor.getInt(cursor.getColumnIndex("id")));
			synDirs.setSynTimestamp(cursor.getLong(cursor.getColumnIndex("syn_timestamp")));
		}
		cursor.close();
		return synDirs;
	}

	@Override
	public void updateSynTimestamp(String method, String key,
			long synTimestamp) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("syn_timestamp", synTimestamp);
		String whereClause = "method=? AND key=?";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update("v_data_syn_dirs", contentValues, whereClause,
				new String[] { method, key });
	}

	@Override
	public void updateSynTimestamp(String method, String key,
			long synTimestamp, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("syn_timestamp", synTimestamp);
		String whereClause = "method=? AND key=?";
		db.update("v_data_syn_dirs", contentValues, whereClause, new String[] {
				method, key });
	}

	@Override
	public void delete(String method, String key) {
		String whereClause = "method=? AND key=?";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("v_data_syn_dirs", whereClause.toString(), new String[] { method, key });
	}

	@Override
	public void insert(DataSynDirs dataSynDirs) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("key", dataSynDirs.getKey());
		contentValues.put("method", dataSynDirs.getMethod());
		contentValues.put("syn_timestamp", dataSynDirs.getSynTimestamp());
		dbHelper.getWritableDatabase().replace("v_data_syn_dirs", null, contentValues);		
	}

	@Override
	public void insert(DataSynDirs dataSynDirs, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("key", dataSynDirs.getKey());
		contentValues.put("method", dataSynDirs.getMethod());
		contentValues.put("syn_timestamp", dataSynDirs.getSynTimestamp());
		db.replace("v_data_syn_dirs", null, contentValues);
	}

}
