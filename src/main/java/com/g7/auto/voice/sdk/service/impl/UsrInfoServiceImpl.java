/*
 * Serves a channel's user list from local DAOs and keeps that data in step with the remote
 * listUserByChannel method. Reads such as paging, finding one user or listing all users go
 * straight to the DAOs. A sync looks up the stored timestamp for this method and channel, opens a
 * write transaction on the shared database helper, and then fetches pages of 500 rows. Each later
 * page is requested from inside the previous page's callback, and every page is written inside
 * that same transaction. A short or empty page commits the data, refreshes the headcount and
 * reports the total row count. A failure ends the transaction without committing and reports code
 * 2 through onHttpSuccess.
 */
package com.g7.auto.voice.sdk.service.impl;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.voice.sdk.G7AutoVoiceEngine;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.common.G7AutoVoiceTable;
import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.G7AutoVoiceDBHelper;
import com.g7.auto.voice.sdk.dao.IChanUsrInfoDAO;
import com.g7.auto.voice.sdk.dao.IDataSynDirsDAO;
import com.g7.auto.voice.sdk.dao.IUsrInfoDAO;
import com.g7.auto.voice.sdk.dao.impl.ChanUsrInfoDAOImpl;
import com.g7.auto.voice.sdk.dao.impl.DataSynDirsDAOImpl;
import com.g7.auto.voice.sdk.dao.impl.UsrInfoDAOImpl;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.UsrInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.page.UsrPageResponseHelper;
import com.g7.auto.voice.sdk.page.UsrInfoPage;
import com.g7.auto.voice.sdk.service.IG7AutoVoiceHttpService;
import com.g7.auto.voice.sdk.service.IUsrInfoService;
import com.g7.auto.voice.sdk.vo.DataSynDirs;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道内用户info业务逻辑处理
 */
public class UsrInfoServiceImpl implements IUsrInfoService {

    private static final String TAG = UsrInfoServiceImpl.class.getName();
    /**
     * This value is both the remote method name and, together with the channel id as key, the
     * identifier of the DataSynDirs row that holds the sync timestamp.
     */
    private static final String SYNC_METHOD = "g7auto-voice-channel.channelUser.listUserByChannel";//用户同步方法名称
    /**
     * A timestamp of 0 means "no stored sync point": it requests a full list and, on page 1,
     * decides to insert the DataSynDirs row rather than update it.
     */
    private static final int SYNC_ORIGINAL_TIMESTAMP = 0;
    private static final int SYNC_PAGE_NO = 1;
    /**
     * This size is also the end test: any page with fewer rows than this ends the recursion and
     * commits.
     */
    private static final int SYNC_PAGE_SIZE = 500;

    //MARK: initializer
    private IUsrInfoDAO usrInfoDAO;
    private IDataSynDirsDAO dataSynDirsDAO;
    private IChanUsrInfoDAO chanUsrInfoDAO;
    private IG7AutoVoiceHttpService httpService;

    /**
     * Each instance creates its own DAO and HTTP service objects; none are injected.
     */
    public UsrInfoServiceImpl() {
        usrInfoDAO = new UsrInfoDAOImpl();
        dataSynDirsDAO = new DataSynDirsDAOImpl();
        chanUsrInfoDAO = new ChanUsrInfoDAOImpl();
        httpService = new G7AutoVoiceHttpServiceImpl();
    }

    //MARK: business
    @Override
    public UsrInfoPage pageListUsrsByChan(int chanId, int pageNo, int pageSize) {
        // The page is built from two separate DAO calls, one for the rows of the requested page
        // and one for the channel's total, and the pageNo and pageSize given are echoed back.
        UsrInfoPage page = new UsrInfoPage();
        page.setPageNo(pageNo);
        page.setPageSize(pageSize);
        List<UsrInfo> usrs = usrInfoDAO.pageListByChan(chanId, pageNo, pageSize);
        page.setResult(usrs);
        long count = usrInfoDAO.queryTotalCount(chanId);
        page.setTotalCount(count);
        return page;
    }

    @Override
    public UsrInfo findUsrByMember(int chanId, int memberId) {
        return usrInfoDAO.query(chanId, memberId);
    }

    @Override
    public List<UsrInfo> listUsrsByChan(int chanId) {
        return usrInfoDAO.queryUsrsByChan(chanId);
    }

    @Override
    public void resyncUsrByChan(final int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener) {
        // Clearing the channel-user rows and the stored timestamp makes the sync start from 0,
        // which is a full fetch. These deletes run before the sync transaction begins, so they
        // remain even if the fetch later fails.
        chanUsrInfoDAO.delete(chanId);
        dataSynDirsDAO.delete(SYNC_METHOD, String.valueOf(chanId));
        synTimestampUsrByChan(chanId, SYNC_ORIGINAL_TIMESTAMP, listener);
    }

    /**
     * 同步指定频道号的用户列表数据
     *
     * @param chanId   频道号
     * @param listener 同步http回调
     */
    @Override
    public void synTimestampUsrByChan(final int chanId, G7AutoVoiceHttpListener<MapResponseHelper> listener) {

        //查询同步时间戳
        DataSynDirs dataSynDirs = dataSynDirsDAO.query(SYNC_METHOD, String.valueOf(chanId));

        // A channel with no stored row starts at 0, which gives the same full fetch as
        // resyncUsrByChan.
        long synTimestamp = dataSynDirs == null ? SYNC_ORIGINAL_TIMESTAMP : dataSynDirs.getSynTimestamp();

        //同步用户列表
        synTimestampUsrByChan(chanId, synTimestamp, listener);
    }

    /**
     * cache1st应答方式获取pageListUserByChannel分页数据
     *
     * @param chanId   频道id
     * @param pageNo   分页索引
     * @param pageSize 分页大小
     * @param listener 分页http回调
     */
    @Override
    public void getCacheUsrFisrt(int chanId, final Integer pageNo, final Integer pageSize, final G7AutoVoiceHttpListener<UsrPageResponseHelper> listener) {

        // Requests one page sorted by gmt_create ascending; nothing is written locally and the
        // listener gets every result unchanged.
        httpService.listUserByChannel(chanId, IG7AutoVoiceHttpService.SearchType.PAGE, pageNo, pageSize, "gmt_create", G7AutoVoiceTable.Order.ASC, new G7AutoVoiceHttpListener<UsrPageResponseHelper>() {

            @Override
            public void onHttpSuccess(UsrPageResponseHelper helper) {
                // Only code 0 is logged; other codes still reach the listener, which must check
                // them.
                if (helper.getCode() == 0) {
                    Log.i(TAG, "Cache_1st: pageListUserByChannel-http获取分页数据成功");
                }
                listener.onHttpSuccess(helper);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Log.e(TAG, "pageListUserByChannel-http获取分页失败..." + (e == null ? "e is null" : e.getMessage()));
                listener.onHttpError(requestCode, e);
            }
        });
    }

    @Deprecated
    public void getUsrByMember(int chanId, int member, G7AutoVoiceHttpListener<UsrInfoResponseHelper> listener) {
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("identifier", chanId));
        paramList.add(new Parameter("member_id", member));
        paramList.add(new Parameter("searchType", "get"));
        paramList.add(new Parameter("modified_timestamp", -1));
        DenebRequest.I.call(SYNC_METHOD, paramList, listener, chanId);
    }

    /**
     * 同步指定频道号的用户列表数据，在一个数据库事务内分页获取
     *
     * @param chanId        频道号
     * @param synTimestamp  同步的时间戳
     * @param listener      同步http回调
     */
    private void synTimestampUsrByChan(final int chanId, final long synTimestamp, final G7AutoVoiceHttpListener<MapResponseHelper> listener) {
        // The transaction opened here is ended only inside the callbacks below, so all pages and
        // the timestamp update of one run are committed or rolled back together.
        final G7AutoVoiceDBHelper dbHelper = BaseContextDAO.getDbHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
       //递归：从第一页开始分页
        synPageTimestampUsrByChan(chanId, SYNC_PAGE_NO, SYNC_PAGE_SIZE, synTimestamp, db, 0, listener);
    }

    /**
     * 递归分页获取数据
     *
     * @param chanId        频道号
     * @param pageNo        同步的分页编号
     * @param pageSize      同步的分页大小
     * @param synTimestamp  同步的时间戳
     * @param db            当前事务所在的数据库
     * @param refreshNum    已刷新到的数据量
     * @param listener      同步http回调
     */
    private void synPageTimestampUsrByChan(final int chanId, final int pageNo, final int pageSize, final long synTimestamp, final SQLiteDatabase db, final int refreshNum, final G7AutoVoiceHttpListener<MapResponseHelper> listener) {

        // Every page repeats the same starting timestamp; only pageNo changes between requests.
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("identifier", chanId));
        paramList.add(new Parameter("modified_timestamp", synTimestamp));
        paramList.add(new Parameter("searchType", "page"));
        paramList.add(new Parameter("pageNo", pageNo));
        paramList.add(new Parameter("pageSize", pageSize));

        DenebRequest.I.call(SYNC_METHOD, paramList, new G7AutoVoiceHttpListener<UsrPageResponseHelper>() {

            @Override
            public void onHttpSuccess(UsrPageResponseHelper helper) {
                //同步成功
                if (helper.getCode() == 0) {
                    // On a code 0 response, a null or empty result list and a short list are both
                    // treated as the end of the data.
                    List<UsrInfo> usrInfoList = helper.getData().getResult();

                    if (usrInfoList != null) {
                        for (UsrInfo usrInfo : usrInfoList) {
                            Log.d(TAG, usrInfo.toString());
                        }
                    }

                    //返回result为空, 没有数据更新
                    if (usrInfoList == null || usrInfoList.size() == 0) {
                        // This branch is reached when nothing changed since the timestamp
                        // (refreshNum 0), or when the total is an exact multiple of 500: for
                        // example, 1000 rows give two full pages and an empty page 3, which is
                        // reported as 1000.
                        db.setTransactionSuccessful();
                        db.endTransaction();

                        // The headcount is refreshed only when earlier pages stored rows, and the
                        // engine is notified only if it has been initialised.
                        if (refreshNum > 0) {
                            //有数据更新, 刷新频道在线人数
                            G7AutoVoiceService.ChanInfoService.refreshHeadcount(chanId);
                            if (G7AutoVoiceEngine.I.isInited()) {
                                G7AutoVoiceEngine.I.notifyChanStatus(chanId);
                            }
                        }

                        //刷新成功, 无数据更新
                        MapResponseHelper mHelper = new MapResponseHelper();
                        mHelper.setCode(0);
                        mHelper.setMessage("刷新成功,无数据更新");
                        // The request-code field carries the number of rows stored in this run,
                        // not an HTTP request code.
                        mHelper.setRequestCode(refreshNum);

                        Log.w(TAG, "刷新成功,无数据更新");

                        listener.onHttpSuccess(mHelper);
                    }

                    //返回result不为空
                    else {
                        //第1页时更新同步时间戳
                        if (pageNo == SYNC_PAGE_NO) {
                            // The next sync point is the modified_timestamp of the first row on
                            // page 1, so later pages never change it.
                            long nextSyncTimestamp = usrInfoList.get(0).getModified_timestamp();

                            // A starting timestamp of 0 means no DataSynDirs row was found or
                            // resync deleted it, so a row is inserted; otherwise it is updated.
                            // Both writes go through db and roll back with the transaction.
                            if (synTimestamp == 0) {
                                DataSynDirs dataSynDirs = new DataSynDirs();
                                dataSynDirs.setKey(String.valueOf(chanId));
                                dataSynDirs.setMethod(SYNC_METHOD);
                                dataSynDirs.setSynTimestamp(nextSyncTimestamp);
                                dataSynDirsDAO.insert(dataSynDirs, db);
                            }
                            else {
                                dataSynDirsDAO.updateSynTimestamp(SYNC_METHOD, String.valueOf(chanId), nextSyncTimestamp, db);
                            }
                        }

                        //要求返回数据 < 请求数据，认为是最后一页
                        if (usrInfoList.size() < SYNC_PAGE_SIZE) {
                            //数据存储
                            usrInfoDAO.insert(usrInfoList, db);
                            // Each page is written to both the user table and the channel-user
                            // link table for this channel.
                            chanUsrInfoDAO.insert(usrInfoList, chanId, db);
                            //事务提交
                            db.setTransactionSuccessful();
                            // Commit happens only here or in the empty-page branch. For example,
                            // with 1230 rows, pages of 500, 500 and 230 are stored and the run
                            // reports 1230.
                            db.endTransaction();

                            if (refreshNum + usrInfoList.size() > 0) {
                                //有数据更新, 刷新频道在线人数
                                G7AutoVoiceService.ChanInfoService.refreshHeadcount(chanId);
                                if (G7AutoVoiceEngine.I.isInited()) {
                                    G7AutoVoiceEngine.I.notifyChanStatus(chanId);
                                }
                            }

                            //刷新成功, 有数据更新
                            MapResponseHelper mHelper = new MapResponseHelper();
                            mHelper.setCode(0);
                            mHelper.setMessage("刷新成功,存在数据更新");
                            // The total is the count from earlier full pages plus this short page.
                            mHelper.setRequestCode(refreshNum + usrInfoList.size());

                            Log.w(TAG, "Usr 持续刷新-最后," + "数据数量" + usrInfoList.size());
                            Log.w(TAG, "刷新成功,有数据更新....." );

                            listener.onHttpSuccess(mHelper);
                        }
                        //返回数据达到分页大小，继续获取下一页
                        else {
                            //数据存储
                            usrInfoDAO.insert(usrInfoList, db);
                            // A full page is stored inside the still-open transaction before the
                            // next page is requested.
                            chanUsrInfoDAO.insert(usrInfoList, chanId, db);

                            //持续刷新
                            Log.w(TAG, "持续刷新," + "数据数量" + usrInfoList.size());
                            // The accumulated count is passed on so that the final callback can
                            // report the total for the whole run.
                            synPageTimestampUsrByChan(chanId, pageNo + 1, pageSize, synTimestamp, db, refreshNum + usrInfoList.size(), listener);
                        }
                    }

                }
                //同步用户列表错误, 中断数据库写入和递归分页获取
                else {
                    // Ending without setTransactionSuccessful rolls back every page and the
                    // timestamp change from this run, so the next sync starts again from the old
                    // timestamp.
                    db.endTransaction();

                    MapResponseHelper mHelper = new MapResponseHelper();
                    mHelper.setCode(2);
                    mHelper.setMessage("刷新失败,请重试");
                    // Failure is delivered through onHttpSuccess with code 2, so callers must
                    // check the code rather than rely on onHttpError.
                    listener.onHttpSuccess(mHelper);
                    Log.e(TAG, "同步 listUsrByChan信息错误,code:" + helper.getCode() + " chanId:" + chanId + " msg:" + helper.getMessage() + " modified_timestamp:" + synTimestamp);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                //http失败, 中断数据库写入和递归分页获取
                if (db.inTransaction()) {
                    // The transaction is ended only if one is still open, and because it was never
                    // marked successful, this end rolls back the run's writes.
                    db.endTransaction();
                }

                //刷新失败
                MapResponseHelper mHelper = new MapResponseHelper();
                mHelper.setCode(2);
                mHelper.setMessage("刷新失败,请重试");
                // A transport error is also reported through onHttpSuccess with code 2; this sync
                // path never calls listener.onHttpError.
                listener.onHttpSuccess(mHelper);

                Log.e(TAG, "同步频道用户信息异常:" + (e == null ? "e is null" : e.getMessage()));
            }
        });
    }
}
