/*
 * Syncs a channel's users with G7AutoVoiceService. When the sync returns code 0, it hands the
 * whole local user list for that channel to DeleteChannelUserActivity.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.home.activity.DeleteChannelUserActivity;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public class DeleteChannelUserPresenter extends BasePresent<DeleteChannelUserActivity>{


    public void getUsrList(final int identifier){
        G7AutoVoiceService.UsrInfoService.synTimestampUsrByChan(identifier, new G7AutoVoiceHttpListener<MapResponseHelper>() {
            @Override
            public void onHttpSuccess(MapResponseHelper mapResponseHelper) {
                if (mapResponseHelper.getCode() == 0){
                    // This call reads the full list without paging, unlike the paged read used for
                    // channel management.
                    List<UsrInfo> usrList = G7AutoVoiceService.UsrInfoService.listUsrsByChan(identifier);
                    if (getView() != null) {
                        getView().getChannelUserSuccess(usrList);
                    }
                }else {
                    // A failed sync is only shown as a toast, with the code or the exception
                    // message. The activity is not told, and the toast appears whether or not a
                    // view is attached.
                    ToastUtil.show("同步频道用户失败:"+mapResponseHelper.getCode());
                }

            }

            @Override
            public void onHttpError(int requestId, Exception e) {
                ToastUtil.show("同步频道用户异常:"+e.getMessage());
            }
        });
    }

}
