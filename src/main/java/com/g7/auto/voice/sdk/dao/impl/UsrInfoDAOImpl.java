/*
 * Stores user profiles in v_usr_info and reads channel members by joining v_chan_usr_info with
 * those profiles. Every read drops membership rows with status 2. Each row goes through
 * setChanValus, which fills the UsrInfo and the UsrExtraInfo that every caller attaches first.
 * pageListByChan and queryTotalCount work over the same filtered member set, so together they
 * support paging. insert writes through a caller-supplied database, leaving the transaction to the
 * caller.
 */
package com.g7.auto.voice.sdk.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.IUsrInfoDAO;
import com.g7.auto.voice.sdk.vo.UsrExtraInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.ArrayList;
import java.util.List;

public class UsrInfoDAOImpl extends BaseContextDAO implements
		IUsrInfoDAO {

	private static final String TABLE_USR_INFO = "v_usr_info";

	private static final String TABLE_CHAN_USR_INFO = "v_chan_usr_info";

	
	@Override
	public List<UsrInfo> pageListByChan(int chanId, int pageNo, int pageSize) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT a.*, b.* FROM ").append(TABLE_CHAN_USR_INFO).append(" AS a ");
		buffer.append("LEFT JOIN ").append(TABLE_USR_INFO).append(" AS b ON a.usr_id = b.id ");
		buffer.append("WHERE a.status != 2 AND a.chan_id = ? ORDER BY b.nick_name ASC ");
		buffer.append("LIMIT ? OFFSET ?");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(),
				new String[] { String.valueOf(chanId), String.valueOf(pageSize), String.valueOf(pageNo * pageSize)});
		List<UsrInfo> usrList = new ArrayList<UsrInfo>();
		while (cursor.moveToNext()) {
			UsrInfo usrInfo = new UsrInfo();
			UsrExtraInfo extraInfo = new UsrExtraInfo();
			usrInfo.setExtraInfo(extraInfo);
			setChanValus(cursor, usrInfo, chanId);
			usrList.add(usrInfo);
		}
		cursor.close();
		return usrList;
		
		
	}

	@Override
	public long queryTotalCount(int chanId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT COUNT(*) AS totalCount FROM ").append(TABLE_CHAN_USR_INFO);
		buffer.append(" WHERE status != 2 AND chan_id = ?");
		
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(),new String[] { String.valueOf(chanId)});
		long totalCount = 0;
		if(cursor.moveToNext()){
			totalCount = cursor.getLong(cursor.getColumnIndex("totalCount"));
		}
		
		cursor.close();
		return totalCount;
	}

	@Override
	public void insert(List<UsrInfo> usrInfoList, SQLiteDatabase db) {
		for (UsrInfo usr : usrInfoList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("id", usr.getUser_id());
			contentValues.put("gmt_create", usr.getGmt_create());
			contentValues.put("gmt_modified", usr.getGmt_modified());

			if(usr.getExtraInfo() != null ){
				contentValues.put("real_name", usr.getExtraInfo().getRealname());
				contentValues.put("nick_name", usr.getExtraInfo().getNickname());
				contentValues.put("talk_id", usr.getExtraInfo().getTalkid());
				contentValues.put("pic", usr.getExtraInfo().getPic());
				
			}
			db.replace(TABLE_USR_INFO, null, contentValues);
		}
	}

	@Override
	public UsrInfo query(int chanId, int memberId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT a.*, b.* FROM ").append(TABLE_CHAN_USR_INFO).append(" AS a ");
		buffer.append("LEFT JOIN ").append(TABLE_USR_INFO).append(" AS b ON a.usr_id = b.id ");
		buffer.append("WHERE a.status != 2 AND a.chan_id = ? AND a.member_id = ?");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(),
				new String[] { String.valueOf(chanId), String.valueOf(memberId)});
		UsrInfo usrInfo = null;
		if(cursor.moveToNext()){
			usrInfo = new UsrInfo();
			UsrExtraInfo extraInfo = new UsrExtraInfo();
			usrInfo.setExtraInfo(extraInfo);
			setChanValus(cursor, usrInfo, chanId);
		}
		cursor.close();
		return usrInfo;
	}

	@Override
	public List<UsrInfo> queryUsrsByChan(int chanId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT a.*, b.* FROM ").append(TABLE_CHAN_USR_INFO).append(" AS a ");
		buffer.append("LEFT JOIN ").append(TABLE_USR_INFO).append(" AS b ON a.usr_id = b.id ");
		buffer.append("WHERE a.status != 2 AND a.chan_id = ? ORDER BY b.nick_name ASC");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(),
				new String[] { String.valueOf(chanId)});
		List<UsrInfo> usrList = new ArrayList<UsrInfo>();
		while(cursor.moveToNext()){
			UsrInfo usrInfo = new UsrInfo();
			UsrExtraInfo extraInfo = new UsrExtraInfo();
			usrInfo.setExtraInfo(extraInfo);
			setChanValus(cursor, usrInfo, chanId);
			usrList.add(usrInfo);
		}
		
		cursor.close();
		return usrList;
	}
	
	
	/**
	 * Reads the joined row by column name. The identifier is set from the chanId argument rather
	 * than read from the cursor. The profile fields are filled only when an UsrExtraInfo is
	 * attached, which all three callers do first.
	 */
	private void setChanValus(Cursor cursor, UsrInfo usr, int chanId ){
		// The user id is read as text from the id column, matching the string user ids stored in
		// the membership table.
		usr.setUser_id(cursor.getString(cursor.getColumnIndex("id")));
		usr.setIdentifier(chanId);
		usr.setMember_id(cursor.getInt(cursor.getColumnIndex("member_id")));
		usr.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		usr.setModified_timestamp(cursor.getLong(cursor.getColumnIndex("modified_timestamp")));
		usr.setGmt_create(cursor.getLong(cursor.getColumnIndex("gmt_create")));
		usr.setGmt_modified(cursor.getLong(cursor.getColumnIndex("gmt_modified")));
		if (usr.getExtraInfo() != null) {
			usr.getExtraInfo().setTalkid(cursor.getInt(cursor.getColumnIndex("talk_id")));
			usr.getExtraInfo().setRealname(cursor.getString(cursor.getColumnIndex("real_name")));
			usr.getExtraInfo().setNickname(cursor.getString(cursor.getColumnIndex("nick_name")));
			usr.getExtraInfo().setPic(cursor.getString(cursor.getColumnIndex("pic")));
		}
	}

}
