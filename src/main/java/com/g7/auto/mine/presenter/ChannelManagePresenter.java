/*
 * Presenter for ChannelManageActivity that works with G7AutoVoiceService. It can refresh a
 * channel's users, look up a channel, leave a channel and dissolve one. Refresh and search both
 * run a sync call first and then read local data by identifier inside the sync success callback,
 * so the read sees the synced state. Outcomes go to the activity's success or fail methods, and in
 * some branches only to a toast.
 */
package com.g7.auto.mine.presenter;

import android.util.Log;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.home.activity.ChannelManageActivity;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.page.UsrInfoPage;
import com.g7.auto.voice.sdk.vo.ChanInfo;

public class ChannelManagePresenter extends BasePresent<ChannelManageActivity> {

    /**
     * Neither field is changed in this class, so every refresh asks for page 0 with up to 20
     * users.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    /**
     * 获取频道的用户数据
     */
    public void refreshChannelUsr(final int identifier) {

        G7AutoVoiceService.UsrInfoService.synTimestampUsrByChan(identifier, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                // The page is read on any success callback without checking the response code,
                // then the result list and total count are handed to the view.
                if (getView() != null){
                    UsrInfoPage usrInfoPage = G7AutoVoiceService.UsrInfoService.pageListUsrsByChan(identifier, pageNo, pageSize);
                    getView().getChannelUserSuccess(usrInfoPage.getResult(), usrInfoPage.getTotalCount());
                }
            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                // On a sync error the activity is not notified; the error is only logged and a
                // toast is shown.
                Log.e("refreshChannelUsr", "同步用户数据异常...." + e.getMessage());
                ToastUtil.show("同步用户数据失败");
            }
        });
    }

    /**
     * 同步当前用户的频道后查询频道
     */
    public void searchChannel(final Integer identifier) {
        // The uid saved under "uid" at login decides whose channels are synced. It defaults to an
        // empty string when none is saved.
        String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");
        G7AutoVoiceService.ChanInfoService.synTimestampChanByUsr(uid, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                // Returning early here skips both the lookup and the logging when no view is
                // attached.
                if (getView() == null) {
                    return;
                }
                if (mapResponseHelper.getCode() == 0) {
                    ChanInfo chanData = G7AutoVoiceService.ChanInfoService.getChanInfo(identifier);
                    // A null result means the identifier is not among the user's channels after
                    // the sync, which is reported as "no such channel".
                    if (chanData != null) {
                        getView().searchSuccess(chanData);
                    } else {
                        getView().searchFail("没有此频道");
                    }
                } else {
                    Logger.e("获取最新频道信息失败" + mapResponseHelper.getCode() + " msg:" + mapResponseHelper.getMessage());
                    getView().searchFail("获取最新频道信息失败");
                }
            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                Logger.e("获取最新频道信息失败" + e.getMessage());
                if (getView() != null) {
                    getView().searchFail("获取最新频道信息失败");
                }
            }
        });
    }

    /**
     * 退出频道
     */
    public void logOutChannel(int channeId) {
        G7AutoVoiceService.ChanInfoService.leaveChan(channeId, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                // A non-zero code shows the server's message in a toast, even when no view is
                // attached. Only a transport error reaches logOutChannelFail.
                if (mapResponseHelper.getCode() == 0) {
                    if (getView() != null) {
                        getView().logOutChannelSuccess();
                    }
                } else {
                    ToastUtil.show("退出频道错误:" + mapResponseHelper.getMessage());
                }
            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                if (getView() != null) {
                    getView().logOutChannelFail();
                }
            }
        });
    }

    /**
     * 解散频道
     */
    public void dissolveChannel(int channeId) {
        G7AutoVoiceService.ChanInfoService.dissolveChannel(channeId, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                // A non-zero code and a transport error both end in dissolveChannelFail, so the
                // view cannot tell the two apart.
                if (getView() != null) {
                    if (mapResponseHelper.getCode() == 0) {
                        getView().dissolveChannelSuccess();
                    } else {
                        getView().dissolveChannelFail();
                    }
                }
            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                if (getView() != null) {
                    getView().dissolveChannelFail();
                }
            }
        });
    }
}
