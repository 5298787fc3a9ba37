/*
 * Reads and writes channel rows in the local SQLite table v_chan_info and joins them with per-user
 * membership rows from v_chan_usr_info. Writes use replace, so a channel whose key already exists
 * is overwritten rather than duplicated. Reads run SQL with bound parameters and map each cursor
 * row through setChanValus. Methods that open their own database from dbHelper wrap their writes
 * in a transaction. Overloads that take a SQLiteDatabase leave the transaction to the caller, so
 * several DAO writes can commit together. Membership fields such as status and top_order are
 * filled only when a user id is given and the query joins the membership table.
 */
package com.g7.auto.voice.sdk.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.IChanInfoDAO;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.ArrayList;
import java.util.List;

public class ChanInfoDAOImpl extends BaseContextDAO implements
		IChanInfoDAO {

	private static final String TABLE_CHAN_INFO = "v_chan_info";
	private static final String TABLE_CHAN_USR_INFO = "v_chan_usr_info";

	@Override
	public void insert(List<ChanInfo> chanInfos) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Runs the shared loop inside one transaction so the whole list is committed together, not
		// as one disk write per row.
		db.beginTransaction();
		insert(chanInfos, db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void insert(List<ChanInfo> chanInfos, SQLiteDatabase db) {
		for (ChanInfo chan : chanInfos) {
			ContentValues contentValues = new ContentValues();		
			contentValues.put("id", chan.getIdentifier());
			contentValues.put("name", chan.getName());
			contentValues.put("type", chan.getType());
			contentValues.put("gmt_modified", chan.getGmt_modified());
			contentValues.put("gmt_create", chan.getGmt_create());
			contentValues.put("detail", chan.getDetail());
			contentValues.put("user_sum", chan.getUserSum());
			contentValues.put("online_user_sum", chan.getOnlineUserSum());
			contentValues.put("picture", chan.getPicture());
			contentValues.put("creator", chan.getCreator());
			contentValues.put("password", chan.getPassword());
			contentValues.put("org_root", chan.getOrg_root());
			contentValues.put("org_code", chan.getOrg_code());
			contentValues.put("modified_timestamp", chan.getModified_timestamp());
			contentValues.put("deleted", chan.getDeleted());
			// replace is SQLite INSERT OR REPLACE: a row that clashes on a unique key is deleted
			// and the new one inserted, so any column not put above gets its default.
			db.replace(TABLE_CHAN_INFO, null, contentValues);
		}
	}

	@Override
	public ChanInfo query(int chanId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CHAN_INFO
				+ " where id =" + "?", new String[] { String.valueOf(chanId) });
		// Stays null when no channel has that id. Only the first matching row is read, and because
		// usrId is passed as null no membership fields are mapped.
		ChanInfo chanInfo = null;

		if (cursor.moveToNext()) {
			chanInfo = new ChanInfo();
			setChanValus(cursor, chanInfo, null);
		}
		cursor.close();
		return chanInfo;
	}

	@Override
	public ChanInfo query(int chanId, String usrId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT a.*, b.* FROM ");
		buffer.append(TABLE_CHAN_INFO);
		buffer.append(" AS a LEFT JOIN ");
		buffer.append(TABLE_CHAN_USR_INFO).append(" AS b ON a.id=b.chan_id");
		// Filtering on b.usr_id means the channel is returned only when that user has a membership
		// row for it.
		buffer.append(" WHERE a.id =? AND b.usr_id=?");
		Cursor cursor = db.rawQuery(buffer.toString(), new String[] { String.valueOf(chanId), usrId });
		ChanInfo chanInfo = null;
		if (cursor.moveToNext()) {
			chanInfo = new ChanInfo();
			setChanValus(cursor, chanInfo, usrId);
		}
		cursor.close();
		return chanInfo;
	}

	@Override
	@Deprecated
	public int[] queryHeadcount(int chanId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT COUNT(case when status = 1 THEN 1 END) AS online_user_sum, COUNT(*) AS user_sum ");
		buffer.append(" FROM " ).append(TABLE_CHAN_USR_INFO);
		buffer.append( " WHERE chan_id=?");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(), new String[] { String.valueOf(chanId)});
		int[] result = null;
		if (cursor.moveToNext()) {
			int online_user_sum = cursor.getInt(cursor.getColumnIndex("online_user_sum"));
			int user_sum = cursor.getInt(cursor.getColumnIndex("user_sum"));
			result = new int[]{online_user_sum, user_sum};
		}
		cursor.close();
		return result;
	}

	@Override
	public void refreshHeadcount(int chanId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(TABLE_CHAN_INFO).append(" SET");
		buffer.append(" online_user_sum = (SELECT COUNT(case when status = 1 THEN 1 END) FROM ");
		buffer.append(TABLE_CHAN_USR_INFO).append(" WHERE chan_id = ?)");
		buffer.append(", user_sum = (select COUNT(*) FROM ").append(TABLE_CHAN_USR_INFO);
		buffer.append(" WHERE chan_id=? AND status != 2)");
		buffer.append(" WHERE id = ?");
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL(buffer.toString(), new Object[]{chanId, chanId, chanId});
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public List<ChanInfo> query(String usrId, int pageNo, int pageSize,  SearchType searchType, int... chanType ) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT a.*, chanInfo.* FROM ").append(TABLE_CHAN_USR_INFO).append(" AS a LEFT JOIN ").append(TABLE_CHAN_INFO);
		builder.append(" AS chanInfo ON a.chan_id = chanInfo.id WHERE a.usr_id = ? AND a.status != 2 AND chanInfo.deleted != 1");
		// Type values are ints, so they are appended straight into the IN list: chanType {1, 3}
		// yields " AND chanInfo.type IN (1,3)". Null or empty varargs drops the type filter.
		if(chanType != null && chanType.length > 0 ){
			builder.append(" AND chanInfo.type IN (");
			for (int i = 0; i < chanType.length; i++) {
				builder.append(chanType[i]);
				if (i < chanType.length - 1)
					builder.append(",");
			}
			builder.append(")");
		}
		builder.append(" ORDER BY a.top_order, chanInfo.name ASC");
		
		// Paging applies only to SearchType.PAGE; otherwise every row is returned and pageNo and
		// pageSize are ignored. pageNo is one-based here: pageNo 3 with pageSize 10 gives LIMIT 10
		// OFFSET 20.
		if(searchType != null && searchType == SearchType.PAGE){
			builder.append(" LIMIT ").append(pageSize).append(" OFFSET ").append((pageNo - 1) * pageSize);
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();		
		Cursor cursor = db.rawQuery(builder.toString(), new String[]{usrId});
		
		List<ChanInfo> chanList = new ArrayList<ChanInfo>();
		
		while (cursor.moveToNext()) {
			ChanInfo chanInfo = new ChanInfo();
			setChanValus(cursor, chanInfo, usrId);
			chanList.add(chanInfo);
		}
		cursor.close();
		return chanList;
	}
	
	/**
	 * Copies the channel columns of the current cursor row, looked up by name. usrId only signals
	 * whether the cursor also carries the joined membership columns.
	 */
	private void setChanValus(Cursor cursor, ChanInfo chanInfo, String usrId ){
		chanInfo.setIdentifier(cursor.getInt(cursor.getColumnIndex("id")));
		chanInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
		chanInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
		chanInfo.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		chanInfo.setUserSum(cursor.getInt(cursor.getColumnIndex("user_sum")));
		chanInfo.setOnlineUserSum(cursor.getInt(cursor.getColumnIndex("online_user_sum")));
		chanInfo.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
		chanInfo.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
		chanInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		chanInfo.setOrg_root(cursor.getString(cursor.getColumnIndex("org_root")));
		chanInfo.setOrg_code(cursor.getString(cursor.getColumnIndex("org_code")));
		chanInfo.setGmt_create(cursor.getLong(cursor.getColumnIndex("gmt_create")));
		chanInfo.setGmt_modified(cursor.getLong(cursor.getColumnIndex("gmt_modified")));
		chanInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
		
		// membership columns are only present when joined with the channel-user table
		if(usrId != null){
			chanInfo.setCurrentUserStatus(cursor.getInt(cursor.getColumnIndex("status")));
			chanInfo.setTop_order(cursor.getInt(cursor.getColumnIndex("top_order")));
		}
	}
}
