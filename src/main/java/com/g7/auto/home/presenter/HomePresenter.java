/*
 * Presenter for the home tab that loads and manages channel lists through the voice SDK's channel
 * and user services plus one remote init call. refreshChanList first asks the server to sync the
 * user's channel timestamps, and once that call answers it reads the private/public page and the
 * business list through getPrivateChannelList and getBusinChannelList. Those two readers get their
 * data as a direct return value rather than through a callback. The top, cancel-top, init and
 * user-status methods are asynchronous and report back through listeners. Every call into the view
 * is guarded by a getView() null check, since the fragment may be detached when a result arrives.
 */
package com.g7.auto.home.presenter;

import android.util.Log;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.home.fragment.HomeTabFragment;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.IntegerResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresent<HomeTabFragment> {


    /**
     * pageNo is not passed on as a page number. After the sync, the list is re-read from page 1
     * with pageNo * pageSize items. For example, pageNo 3 with pageSize 20 reloads the first 60
     * channels in one request, keeping every page already shown. The stored uid defaults to the
     * empty string when absent.
     */
    public void refreshChanList(int pageNo, final int pageSize, final boolean isFirstGetList) {
        Log.e("refreshChanList", "开始同步数据>...");
        final String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");
        G7AutoVoiceService.ChanInfoService.synTimestampChanByUsr(uid, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                int code = mapResponseHelper.getCode();
                // Both branches run the same two reads, so the lists are reloaded whether or not
                // the sync code is 0. The else branch only adds a log line.
                if (code == 0) {
                    getPrivateChannelList(1, pageNo * pageSize, isFirstGetList);
                      getBusinChannelList(uid);
                } else {
                    Log.e("-----", "同步失败");
                    getPrivateChannelList(1, pageNo * pageSize, isFirstGetList);
                    getBusinChannelList(uid);
                }
            }

            // On a transport error neither list is reloaded. The user only sees a toast carrying
            // the exception message.
            @Override
            public void onHttpError(int requestCode, Exception e) {
                ToastUtil.show("同步频道异常:" + e.getMessage());

            }
        });
    }

    /**
     * pageListChans is called synchronously and its result is used at once, filtered by both the
     * private and public channel constants. A null result shows a toast instead of notifying the
     * view. An empty but non-null list still goes to getPrivateChannelListSuccess.
     */
    public void getPrivateChannelList(int pageNo, int pageSize, boolean isFirstGetList) {
        String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");
        List<ChanInfo> data = G7AutoVoiceService.ChanInfoService.pageListChans(uid, pageNo, pageSize, VoiceUtils.PRIVATE_CHANNEL, VoiceUtils.PUBLIC_CHANNEL);
        if (data != null) {
            if (getView() != null) {
                getView().getPrivateChannelListSuccess(data, isFirstGetList);
            }
        } else {
            ToastUtil.show("暂无数据，请先登录，或者创建个频道试试");
        }

    }

    /**
     * Unlike the private list, a null or empty result here is reported to the view through
     * getBusinessChannelListFail. Nothing is reported when no view is attached. The second
     * argument 0 is passed to listChans as is.
     */
    public void getBusinChannelList(String uid) {
        List<ChanInfo> businChanInfoData = G7AutoVoiceService.ChanInfoService.listChans(uid, 0);
        if (getView() != null) {
            if (businChanInfoData != null && businChanInfoData.size() > 0) {
                getView().getBusinessChannelListSuccess(businChanInfoData);
            } else {
                getView().getBusinessChannelListFail();
            }
        }
    }

    /**
     * Only identifier is sent to topChannel. Code 0 maps to toTopChannelSuccess. Any other code,
     * or a transport error, maps to toTopChannelFail, and a transport error is also logged.
     */
    public void toTopChannel(final String uid,int identifier) {
        G7AutoVoiceService.ChanInfoService.topChannel(identifier, new G7AutoVoiceHttpListener<IntegerResponseHelper>() {
            @Override
            public void onHttpSuccess(IntegerResponseHelper responseHelper) {
                if (responseHelper.getCode() == 0) {
                    if (getView() != null) {
                        getView().toTopChannelSuccess(responseHelper);
                    }
                }else if (getView() != null) {
                    getView().toTopChannelFail();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Logger.e("置顶====="+e.toString());
                if (getView() != null) {
                    getView().toTopChannelFail();
                }
            }
        });
    }

    /**
     * Follows the same success and failure mapping as toTopChannel, but the null-view check wraps
     * the code test instead of following it. Only identifier is sent.
     */
    public void cancelTopChannel(final String uid,int identifier){
        G7AutoVoiceService.ChanInfoService.cancelTopChannel(identifier, new G7AutoVoiceHttpListener<IntegerResponseHelper>() {
            @Override
            public void onHttpSuccess(IntegerResponseHelper responseHelper) {
                if (getView() != null) {
                    if (responseHelper.getCode() == 0) {
                        getView().cancelTopChannelSucccess(responseHelper);
                    }else {
                        getView().cancelTopChannelFail();
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                if (getView() != null) {
                    getView().cancelTopChannelFail();
                }
            }
        });
    }

    /**
     * Calls the remote channel init method with an empty parameter list. resultCode 0 means
     * initSuccess. Any other code goes to initFail with a fixed message, while a transport error
     * passes the exception message instead.
     */
    public void initChannel(){
        List<Parameter> paramterList = new ArrayList<>();
        DenebRequest.I.call("g7auto-voice-channel.channel.init", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                if (getView() != null) {
                    if (resultCode == 0) {
                        getView().initSuccess();
                    } else {
                        getView().initFail("获取列表失败");
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                if (getView() != null) {
                    getView().initFail(e.getMessage());
                }
            }
        }));
    }

    /**
     * Triggers a server-side sync of user data for one channel and only logs the outcome. The view
     * is never called, so callers get no completion signal.
     */
    public void refreshChanUsrStatus(final int channelId){
        G7AutoVoiceService.UsrInfoService.synTimestampUsrByChan(channelId, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper responseHelper) {
                if (responseHelper.getCode()== 0){
                    Logger.d("刷新频道用户信息成功....");
                }else {
                    Logger.e("刷新频道用户人数失败code:"+responseHelper.getCode()+"msg:"+responseHelper.getMessage());
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                Logger.e("刷新频道用户人数异常code:"+e.getMessage());
            }
        });
    }
}
