/*
 * Presenter for the message-list screen that requests one page of push messages through
 * listMessgeByUser. The request asks for descending order on gmt_create. It hands either the
 * resulting list or the error message to the activity, provided a view is still attached when the
 * response arrives.
 */
package com.g7.auto.home.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.bean.MyMessageBean;
import com.g7.auto.home.activity.MyMessageActivity;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;

import java.util.ArrayList;
import java.util.List;

public class MyMessagePresenter extends BasePresent<MyMessageActivity> {


    /**
     * pageNo and pageSize are forwarded unchanged, so paging limits are left to the caller and the
     * server. The list goes to getMessageListSuccess even when it is null or empty, and an error
     * passes only e.getMessage(), which may itself be null.
     */
    public void getMessageList(int pageNo, int pageSize) {
        List<Parameter> paramterList = new ArrayList<>();
        paramterList.add(new Parameter("pageNo", pageNo));
        paramterList.add(new Parameter("pageSize", pageSize));
        paramterList.add(new Parameter("descOrder", "gmt_create"));

        DenebRequest.I.call("g7auto-push-service.PushMessageUser.listMessgeByUser", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener<List<MyMessageBean>>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, List<MyMessageBean> resultData) {
                if (getView() != null) {
                    getView().getMessageListSuccess(resultData);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                if (getView() != null) {
                    getView().getMessageListFail(e.getMessage());
                }
            }
        }));

    }

}
