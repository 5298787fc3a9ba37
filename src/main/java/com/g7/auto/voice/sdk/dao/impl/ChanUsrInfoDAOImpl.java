/*
 * Writes membership rows into v_chan_usr_info, each linking a user id to a channel id with member
 * id, status, top order and modification timestamp. The four insert overloads write the same six
 * columns from different sources: a membership object, a list of them, one user's channel list, or
 * one channel's user list. Each uses replace on the caller's database with no transaction of its
 * own, while delete opens its own writable database.
 */
package com.g7.auto.voice.sdk.dao.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.IChanUsrInfoDAO;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.ChanUsrInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public class ChanUsrInfoDAOImpl extends BaseContextDAO implements
		IChanUsrInfoDAO {

	@SuppressWarnings("deprecation")
	@Override
	public void insert(List<ChanUsrInfo> chanUsrList, SQLiteDatabase db) {
		for (ChanUsrInfo chanUsr : chanUsrList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("usr_id", chanUsr.getUserId());
			contentValues.put("chan_id", chanUsr.getChanId());
			contentValues.put("member_id", chanUsr.getMemberId());
			contentValues.put("status", chanUsr.getStatus());
			contentValues.put("top_order", chanUsr.getTop_order());
			contentValues.put("modified_timestamp", chanUsr.getModified_timestamp());
			// replace swaps out any existing row that clashes on a unique key, so a repeated
			// membership is overwritten, not duplicated.
			db.replace("v_chan_usr_info", null, contentValues);

		}
	}

	@Override
	public void insert(ChanUsrInfo chanUsr, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("usr_id", chanUsr.getUserId());
		contentValues.put("chan_id", chanUsr.getChanId());
		contentValues.put("member_id", chanUsr.getMemberId());
		contentValues.put("status", chanUsr.getStatus());
		contentValues.put("top_order", chanUsr.getTop_order());
		contentValues.put("modified_timestamp", chanUsr.getModified_timestamp());
		db.replace("v_chan_usr_info", null, contentValues);
	}
	
	@Override
	public void insert(List<ChanInfo> chans, String usrId, SQLiteDatabase db) {

		for (ChanInfo chan : chans) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("usr_id", usrId);
			contentValues.put("chan_id", chan.getIdentifier());
			contentValues.put("member_id", chan.getMember_id());
			contentValues.put("status", chan.getCurrentUserStatus());
			contentValues.put("top_order", chan.getTop_order());
			contentValues.put("modified_timestamp", chan.getModified_timestamp());
			db.replace("v_chan_usr_info", null, contentValues);

		}

	}

	@Override
	public void insert(List<UsrInfo> usrs, int chanId, SQLiteDatabase db) {
		for (UsrInfo usr : usrs) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("usr_id", usr.getUser_id());
			contentValues.put("chan_id", chanId);
			contentValues.put("member_id", usr.getMember_id());
			contentValues.put("status", usr.getStatus());
			contentValues.put("top_order", usr.getTop_order());
			contentValues.put("modified_timestamp", usr.getModified_timestamp());
			db.replace("v_chan_usr_info", null, contentValues);

		}

	}

	@Override
	public void delete(int chanId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("v_chan_usr_info", "chan_id=?",	new String[] { String.valueOf(chanId) });
	}

}
