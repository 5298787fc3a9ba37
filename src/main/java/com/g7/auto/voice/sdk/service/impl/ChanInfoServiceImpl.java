/*
 * Implements the channel service: local channel queries go straight to the channel DAO, while
 * create, join, leave, update, pin, removal and dissolve calls go to the server through
 * DenebRequest. Syncing pulls the user's channels changed since a stored timestamp, in pages of
 * 500. Each page is written into the channel and channel-user tables, and the next starting
 * timestamp is recorded. All of this runs inside one SQLite transaction that is opened before the
 * first request and closed in whichever callback ends the chain. createChan chains a server save
 * with that sync, then looks up the new channel by its id for the listener.
 */
package com.g7.auto.voice.sdk.service.impl;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.G7AutoVoiceDBHelper;
import com.g7.auto.voice.sdk.dao.IChanInfoDAO;
import com.g7.auto.voice.sdk.dao.IChanUsrInfoDAO;
import com.g7.auto.voice.sdk.dao.IDataSynDirsDAO;
import com.g7.auto.voice.sdk.dao.impl.ChanInfoDAOImpl;
import com.g7.auto.voice.sdk.dao.impl.ChanUsrInfoDAOImpl;
import com.g7.auto.voice.sdk.dao.impl.DataSynDirsDAOImpl;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.IntegerResponseHelper;
import com.g7.auto.voice.sdk.http.helper.page.ChanPageResponseHelper;
import com.g7.auto.voice.sdk.service.IChanInfoService;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.DataSynDirs;

import java.util.ArrayList;
import java.util.List;

public class ChanInfoServiceImpl implements IChanInfoService {

	private static final String TAG = ChanInfoServiceImpl.class.getName();

	/**
	 * Page sync always starts from page 1, and only that page records the next sync timestamp.
	 */
	private static final int SYNC_PAGE_NO = 1;

	/**
	 * Rows asked for per sync request; a page shorter than this is treated as the last one.
	 */
	private static final int SYNC_PAGE_SIZE = 500;

	/**
	 * A starting timestamp of 0 means no sync record exists yet, so the first page inserts one
	 * instead of updating it.
	 */
	private static final int SYNC_ORIGINAL_TIMESTAMP = 0;

	/**
	 * Each service object creates its own DAOs; the sync code hands them the open database so
	 * their writes join its transaction.
	 */
	private IChanInfoDAO chanInfoDAO = new ChanInfoDAOImpl();

	private IChanUsrInfoDAO chanUsrInfoDAO = new ChanUsrInfoDAOImpl();

	private IDataSynDirsDAO dataSynDirsDAO = new DataSynDirsDAOImpl();

	@Override
	public List<ChanInfo> pageListChans(String usrId, int pageNo, int pageSize, int... chanTypes) {
		// A null user yields null rather than an empty list; other inputs go to the DAO as a PAGE
		// query filtered by the given channel types.
		if (usrId == null) {
			return null;
		}

		return this.chanInfoDAO.query(usrId, pageNo, pageSize, IChanInfoDAO.SearchType.PAGE, chanTypes);
	}

	@Override
	public List<ChanInfo> listChans(String usrId, int... chanTypes) {
		// Page number and size are passed as 0 because this is a LIST query rather than a paged
		// one.
		return this.chanInfoDAO.query(usrId, 0, 0,
				IChanInfoDAO.SearchType.LIST, chanTypes);
	}

	@Override
	public void createChan(final String usrId, ChanInfo chanInfo,
			final G7AutoVoiceHttpListener<ChanInfoResponseHelper> listener) {
		// Only these five fields of chanInfo are sent; the new channel id comes back as the
		// integer data of the response.
		List<Parameter> paramterList = new ArrayList<Parameter>();
		paramterList.add(new Parameter("name", chanInfo.getName()));
		paramterList.add(new Parameter("password", chanInfo.getPassword()));
		paramterList.add(new Parameter("type", chanInfo.getType()));
		paramterList.add(new Parameter("detail", chanInfo.getDetail()));
		paramterList.add(new Parameter("picture", chanInfo.getPicture()));

		// Listener codes: 0 with the channel as data, 2 when the sync reply had a non-zero code, 3
		// when the sync request failed, otherwise the save call's own code and message.
		final ChanInfoResponseHelper chanHelper = new ChanInfoResponseHelper();
		DenebRequest.I.call("g7auto-voice-channel.channel.saveChannel",
				paramterList, new G7AutoVoiceHttpListener<IntegerResponseHelper>() {
					@Override
					public void onHttpSuccess(final IntegerResponseHelper createHelper) {
						// On a zero code the channel is not returned at once: the user's channels
						// are synced first, and only then is the new id looked up through
						// G7AutoVoiceService.ChanInfoService.
						if (createHelper.getCode() == 0) {
							final int chanId = createHelper.getData();
							ChanInfoServiceImpl.this.synTimestampChanByUsr(usrId,
									new G7AutoVoiceHttpListener<MapResponseHelper>() {
										@Override
										public void onHttpSuccess(MapResponseHelper syncHelper) {
											if (syncHelper.getCode() == 0) {
												chanHelper.setCode(0);
												chanHelper.setData(G7AutoVoiceService.ChanInfoService.getChanInfo(chanId));
												listener.onHttpSuccess(chanHelper);
											} else {
												// The channel was saved on the server even here, so
												// this outcome is reported through onHttpSuccess
												// with code 2, not as an error.
												chanHelper.setCode(2);
												chanHelper.setMessage("创建成功, 但同步数据失败,请重新同步...");
												listener.onHttpSuccess(chanHelper);
											}
										}

										@Override
										public void onHttpError(final int requestCode, final Exception ex) {
											// A failed sync request is also reported through
											// onHttpSuccess, with code 3, because the save itself
											// succeeded.
											Log.e(TAG, "CreateChan, 同步数据失败..." + ex.getMessage());
											chanHelper.setCode(3);
											chanHelper.setMessage("创建成功, 但同步数据异常,请重新同步...");
											listener.onHttpSuccess(chanHelper);
										}
									});
						} else {
							// A non-zero save code is passed on unchanged, and no sync is
							// attempted.
							chanHelper.setCode(createHelper.getCode());
							chanHelper.setMessage(createHelper.getMessage());
							listener.onHttpSuccess(chanHelper);
						}
					}

					@Override
					public void onHttpError(int requestCode, Exception ex) {
						// Only a failure of the save request itself reaches the caller's
						// onHttpError.
						listener.onHttpError(requestCode, ex);
					}
				});
	}

	@Override
	public void joinChan(int chanId, String password, String realName, String nickName,
			G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("identifier", chanId));
		paramList.add(new Parameter("password", password));
		paramList.add(new Parameter("real_name", realName));
		paramList.add(new Parameter("nick_name", nickName));

		// The server reply goes straight to the caller; nothing is written to the local tables
		// here.
		DenebRequest.I.call("g7auto-voice-channel.channelUser.saveChannelUser", paramList, listener);
	}

	@Override
	public ChanInfo getChanInfoByUsr(int chanId, String usrId) {
		return this.chanInfoDAO.query(chanId, usrId);
	}

	@Override
	public ChanInfo getChanInfo(int chanId) {
		return this.chanInfoDAO.query(chanId);
	}

	@Override
	public void refreshHeadcount(int chanId) {
		// Delegates entirely to the DAO; no server call is made.
		this.chanInfoDAO.refreshHeadcount(chanId);
	}

	@Override
	public void topChannel(int chanId, G7AutoVoiceHttpListener<IntegerResponseHelper> listener) {
		// Pinning sends top=1, and cancelTopChannel sends top=0, through the same request builder.
		this.topAndCancelChan(chanId, 1, listener);
	}

	@Override
	public void cancelTopChannel(int chanId, G7AutoVoiceHttpListener<IntegerResponseHelper> listener) {
		this.topAndCancelChan(chanId, 0, listener);
	}

	@Override
	public void synTimestampChanByUsr(String usrId, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		// The last sync point is stored per user under the listChannelByUser method name. With no
		// record the sync starts from 0, which makes the first page insert a record.
		DataSynDirs synDirs = this.dataSynDirsDAO.query("g7auto-voice-channel.channelUser.listChannelByUser", usrId);

		this.synTimestampChanByUsr(usrId, (synDirs == null ? 0L : synDirs.getSynTimestamp()), listener);
	}

	@Override
	public void leaveChan(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("channelIdentifier", chanId));

		DenebRequest.I.call("g7auto-voice-channel.channelUser.cancelChannelUser", paramList, listener, chanId);
	}

	@Override
	public void removeUsrFromChan(int chanId, List<String> usrIds, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		// User ids are joined with commas; for example, u1 and u2 become "u1,u2".
		paramList.add(new Parameter("uids", listToString(usrIds, ',')));
		paramList.add(new Parameter("identifier", chanId));

		DenebRequest.I.call("g7auto-voice-channel.channelUser.removeUserFromChannel", paramList, listener, chanId);
	}

	@Override
	public void dissolveChannel(int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("identifier", chanId));

		DenebRequest.I.call("g7auto-voice-channel.channel.removeChannelByIdentifier", paramList, listener);
	}

	@Override
	public void updateChannel(int chanId, String name, String detail, String password,
			boolean forceUpdateDetail, boolean forceUpdatePassword, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("identifier", chanId));
		paramList.add(new Parameter("name", name));
		paramList.add(new Parameter("password", password));
		paramList.add(new Parameter("detail", detail));

		// Each force flag is sent as 1 only when it is set and is omitted otherwise, while name,
		// password and detail are always included.
		if (forceUpdatePassword) {
			paramList.add(new Parameter("forceUpdatePassword", 1));
		}

		if (forceUpdateDetail) {
			paramList.add(new Parameter("forceUpdateDetail", 1));
		}

		DenebRequest.I.call("g7auto-voice-channel.channel.updateChannel", paramList, listener, chanId);
	}

	/**
	 * 未使用,从服务器获取频道信息
	 * @param chanId 频道ID
	 */
	@Deprecated
	private void getChanInfo(int chanId, G7AutoVoiceHttpListener<ChanInfoResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("identifier", chanId));
		paramList.add(new Parameter("searchType", "get"));
		DenebRequest.I.call("g7auto-voice-channel.channel.listChannel", paramList, listener, chanId);
	}

	private void synTimestampChanByUsr(String usrId, long synTimestamp, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		// The transaction begun here stays open across the asynchronous page requests. Each
		// terminal branch in the page callback ends it, and only a zero-code finish marks it
		// successful first.
		G7AutoVoiceDBHelper dbHelper = BaseContextDAO.getDbHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		this.synPageTimestampChanByUsr(usrId, SYNC_PAGE_NO, SYNC_PAGE_SIZE, synTimestamp, db, listener);
	}

	private void synPageTimestampChanByUsr(final String usrId, final int pageNo, final int pageSize, final long synTimestamp,
			final SQLiteDatabase db, final G7AutoVoiceHttpListener<MapResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		// The same starting timestamp is sent for every page, so later pages walk through the same
		// change set.
		paramList.add(new Parameter("modified_timestamp", synTimestamp));
		paramList.add(new Parameter("searchType", "page"));
		paramList.add(new Parameter("pageNo", pageNo));
		paramList.add(new Parameter("pageSize", pageSize));

        Log.d(TAG, "synTimestamp-----:"+ synTimestamp +" pageNo:" + pageNo + " pageSize:" + pageSize);
        DenebRequest.I.call("g7auto-voice-channel.channelUser.listChannelByUser",
				paramList,
				new G7AutoVoiceHttpListener<ChanPageResponseHelper>() {

					@Override
					public void onHttpError(int requestCode, Exception ex) {

						// A failed request ends the transaction without marking it successful, so
						// every page written so far and the timestamp change are rolled back. The
						// caller still gets onHttpSuccess, with code 2.
						if (db.inTransaction()) {
							db.endTransaction();
						}
						MapResponseHelper mHelper = new MapResponseHelper();
						mHelper.setCode(2);
						mHelper.setMessage("刷新频道信息失败,请重试");
						listener.onHttpSuccess(mHelper);
						Log.e(TAG, "同步频道用户信息异常:" + ex.getMessage());
					}

					@Override
					public void onHttpSuccess(ChanPageResponseHelper helper) {

						Log.e(TAG, "请求成功================");
						if (helper.getCode() == 0) {
							List<ChanInfo> chanInfoList = helper.getData().getResult();

							// An empty page commits whatever earlier pages wrote. This is how a
							// run ending on a full page finishes: 1000 rows arrive as pages of
							// 500, 500 and then an empty third.
							if (chanInfoList == null || chanInfoList.size() == 0) {
								db.setTransactionSuccessful();
								db.endTransaction();
								MapResponseHelper mHelper = new MapResponseHelper();
								mHelper.setCode(0);
								mHelper.setMessage("刷新成功,无数据更新");
								Log.w(TAG, "刷新成功,无数据更新");
								listener.onHttpSuccess(mHelper);
							} else {
								// 记录同步时间戳
								if (pageNo == SYNC_PAGE_NO) {
									// On page 1 the first item's modified timestamp becomes the
									// next starting point. It is written in the same transaction,
									// so it is kept only if the whole sync commits.
									long nextSynTimestamp = chanInfoList.get(0).getModified_timestamp();

                                    Log.w(TAG, "nextSynTimestamp:----"+nextSynTimestamp);
									if (synTimestamp == SYNC_ORIGINAL_TIMESTAMP) {
										DataSynDirs synDirs = new DataSynDirs();
										synDirs.setKey(usrId);
										synDirs.setMethod("g7auto-voice-channel.channelUser.listChannelByUser");
										synDirs.setSynTimestamp(nextSynTimestamp);
										ChanInfoServiceImpl.this.dataSynDirsDAO.insert(synDirs, db);
									} else {
										ChanInfoServiceImpl.this.dataSynDirsDAO.updateSynTimestamp(
												"g7auto-voice-channel.channelUser.listChannelByUser", usrId, nextSynTimestamp, db);
									}
								}

								// 存储频道信息
								if (chanInfoList.size() < SYNC_PAGE_SIZE) {
									// A page shorter than SYNC_PAGE_SIZE is the last one. For
									// example, 1200 changed rows arrive as 500, 500 and 200, and
									// the 200-row page commits everything.
									ChanInfoServiceImpl.this.chanInfoDAO.insert(chanInfoList, db);
									ChanInfoServiceImpl.this.chanUsrInfoDAO.insert(chanInfoList, usrId, db);
									db.setTransactionSuccessful();
									db.endTransaction();
									MapResponseHelper mHelper = new MapResponseHelper();
									mHelper.setCode(0);
									mHelper.setMessage("刷新成功,存在数据更新");
									Log.w(TAG, "持续刷新-最后,数据数量"+chanInfoList.size());
									Log.w(TAG, "刷新成功,有数据更新.....");
									listener.onHttpSuccess(mHelper);
								} else {
									// A full page may have more rows behind it, so after storing
									// it the next page is requested with the same db and listener;
									// nothing is committed yet.
									ChanInfoServiceImpl.this.chanInfoDAO.insert(chanInfoList, db);
									ChanInfoServiceImpl.this.chanUsrInfoDAO.insert(chanInfoList, usrId, db);
									
									Log.w(TAG, "持续刷新,数据数量" + chanInfoList.size());
									ChanInfoServiceImpl.this.synPageTimestampChanByUsr(usrId, (pageNo + 1), pageSize, synTimestamp,
											db, listener);
								}
							}
						} else {
							// A non-zero server code also rolls back every page and the timestamp,
							// and is reported to the caller as code 2.
							db.endTransaction();
							MapResponseHelper mHelper = new MapResponseHelper();
							mHelper.setCode(2);
							mHelper.setMessage("刷新失败,请重试");
							listener.onHttpSuccess(mHelper);
							Log.e(TAG, "同步频道用户信息错误,code:" + helper.getCode() + " usrId:" + usrId + " msg:" + helper.getMessage()
									+ " modified_timestamp:" + synTimestamp);
						}
					}
				});
	}

	private void topAndCancelChan(int chanId, int type, G7AutoVoiceHttpListener<IntegerResponseHelper> listener) {
		List<Parameter> paramList = new ArrayList<Parameter>();
		paramList.add(new Parameter("identifier", chanId));
		paramList.add(new Parameter("top", type));

		DenebRequest.I.call("g7auto-voice-channel.channelUser.topChannel", paramList, listener, chanId);
	}

	private String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		// Appends the separator after every item but the last; an empty list gives an empty
		// string, and a single item gives just that item.
		for (int i = 0; i < list.size(); i++) {
			if (i == (list.size() - 1)) {
				sb.append(list.get(i));
			} else {
				sb.append(list.get(i)).append(separator);
			}
		}
		return sb.toString();
	}
}
