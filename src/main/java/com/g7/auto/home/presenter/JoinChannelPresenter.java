/*
 * Presenter for the join-channel screen with two remote lookups. searchChannel finds a channel by
 * a search type and identifier, and getTuiJianList fetches the public channel list with
 * userSumFlag set to 1. Responses are typed as a single SearchChannelBean for the search and an
 * ArrayList of them for the list. Each is forwarded to the activity only while it is still
 * attached.
 */
package com.g7.auto.home.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.bean.SearchChannelBean;
import com.g7.auto.home.activity.JoinChannelActivity;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class JoinChannelPresenter extends BasePresent<JoinChannelActivity> {

    /**
     * Both values are sent as string parameters. A null resultData counts as no match and goes to
     * searchFail with a fixed message. A transport error is logged and its message is passed to
     * searchFail, which may be null.
     */
    public void searchChannel(String searchType, String identifier){
        List<Parameter> paramterList = new ArrayList<>();
        paramterList.add(new Parameter("searchType", searchType));
        paramterList.add(new Parameter("identifier", identifier));

        DenebRequest.I.call("g7auto-voice-channel.channel.listChannel", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener<SearchChannelBean>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, SearchChannelBean resultData) {
                if (getView() != null) {
                    if (resultData != null) {
                        getView().searchSuccess(resultData);
                    }else {
                        getView().searchFail("没有此频道");
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                if (getView() != null) {
                    Logger.e("搜索频道===="+e.toString());
                    getView().searchFail(e.getMessage());
                }
            }
        }));

    }

    /**
     * The list reaches getTuiJianChannelSuccess exactly as received, including null or empty, so
     * the activity must cope with both. A transport error leads to no view callback at all.
     */
    public void getTuiJianList() {
        List<Parameter> paramterList = new ArrayList<>();
        paramterList.add(new Parameter("userSumFlag", 1));

        DenebRequest.I.call("g7auto-voice-channel.channel.listPublicChannel", paramterList, new OnHttpResponseListenerImpl<>(new OnHttpResponseListener<ArrayList<SearchChannelBean>>() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, ArrayList<SearchChannelBean> resultData) {
                if (getView() != null) {
                    getView().getTuiJianChannelSuccess(resultData);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {

            }
        }));

    }
}
