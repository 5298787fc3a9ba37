/*
 * Builds server requests for channel and channel-member lookups and sends them through
 * DenebRequest, passing each response straight to the caller's listener with no local storage. The
 * public listUserByChannel and synListUserByChannle overloads fill in defaults and funnel into one
 * private builder. That builder turns the search type, paging and ordering options into request
 * parameters. Channel lookups use the listChannelByUser and listChannel server methods in list or
 * get mode.
 */
package com.g7.auto.voice.sdk.service.impl;

import android.util.Log;

import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.manager.HttpManager;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.voice.sdk.common.G7AutoVoiceTable;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.ChanResponseHelper;
import com.g7.auto.voice.sdk.http.helper.UsrResponseHelper;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.http.helper.page.UsrPageResponseHelper;
import com.g7.auto.voice.sdk.service.IG7AutoVoiceHttpService;

import java.util.ArrayList;
import java.util.List;

public class G7AutoVoiceHttpServiceImpl implements IG7AutoVoiceHttpService {

    private static final String TAG = "G7AutoVoiceService";

    @Override
    public void getChanInfoByUser(int chanId, G7AutoVoiceHttpListener<ChanResponseHelper> listener) {
        List<Parameter> paramList = new ArrayList<Parameter>();
        // Asks listChannelByUser in list mode, narrowed by the channel identifier.
        paramList.add(new Parameter("identifier", chanId));
        paramList.add(new Parameter("searchType", "list"));
        DenebRequest.I.call("g7auto-voice-channel.channelUser.listChannelByUser", paramList, listener, chanId);

    }

    @Override
    public void listChannelByUser(String userID, G7AutoVoiceHttpListener<ChanResponseHelper> listener) {
        List<Parameter> paramList = new ArrayList<Parameter>();
        // The request carries no parameters, and the log line is written as soon as the call is
        // issued, before any response arrives.
        DenebRequest.I.call("g7auto-voice-channel.channelUser.listChannelByUser", paramList, listener);
        Log.i(TAG, "Get channels by usrID successfully ...");
    }

    @Override
    public void listUserByChannel(int channelID, SearchType searchType, Integer pageNo, Integer pageSize, String descOrder, G7AutoVoiceTable.Order order, G7AutoVoiceHttpListener<UsrPageResponseHelper> listener) {
        // Paged listing sends -1 as modified_timestamp and no resultCols. descOrder is the column
        // name, and order decides whether it is sent as descOrder or ascOrder.
        listUserByChannel(channelID, searchType, -1L, null, pageNo, pageSize, descOrder, order, listener);
    }

    @Override
    public void listUserByChannel(int channelID, G7AutoVoiceHttpListener<UsrResponseHelper> listener) {
        // Goes through synListUserByChannle with timestamp -1, so LIST mode with no paging or
        // ordering.
        synListUserByChannle(channelID, -1L, listener);
    }

    @Override
    public void synListUserByChannle(int chanId, long modified_timestamp, G7AutoVoiceHttpListener<UsrResponseHelper> listener) {
        // Only the timestamp varies here; LIST mode is used, with paging, result columns and
        // ordering all left null.
        listUserByChannel(chanId, SearchType.LIST, modified_timestamp , null, null, null, null, null, listener);
    }

    /**
     * @param searchType list, page, get / other values = list
     * @param modified_timestamp last modified timestamp
     * @param pageNo for pagination
     * @param pageSize for pagination
     * @param orderName for ordering
     * @param order asc / desc
     */
    private <T extends HttpManager.OnHttpResponseListener> void listUserByChannel(int channelID, SearchType searchType, long modified_timestamp, String resultCols,
                                Integer pageNo, Integer pageSize, String orderName, G7AutoVoiceTable.Order order, T listener) {
        // The generic listener type lets the paged and the list response helpers share this one
        // builder.
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("identifier", channelID));
        // identifier and modified_timestamp are always sent, and the timestamp is boxed as a Long.
        paramList.add(new Parameter("modified_timestamp", Long.valueOf(modified_timestamp)));
        if (resultCols != null) {
            paramList.add(new Parameter("resultCols", resultCols));
        }

        // A null searchType adds no searchType parameter at all, while any other value outside the
        // three handled cases falls back to list. pageNo and pageSize are sent only for PAGE.
        if (searchType != null) {
            switch (searchType) {
                case LIST:
                    paramList.add(new Parameter("searchType", "list"));
                    break;
                case PAGE:
                    paramList.add(new Parameter("searchType", "page"));
                    paramList.add(new Parameter("pageNo", pageNo));
                    paramList.add(new Parameter("pageSize", pageSize));
                    break;
                case GET:
                    paramList.add(new Parameter("searchType", "get"));
                    break;
                default:
                    paramList.add(new Parameter("searchType", "list"));
                    break;
            }
        }

        if (orderName != null) {
            // Ordering is sent only when a column name is given. Only DESC sends it as descOrder,
            // so a null or ascending order sends ascOrder.
            if (order != null && order == G7AutoVoiceTable.Order.DESC) {
                paramList.add(new Parameter("descOrder", orderName));
            } else {
                paramList.add(new Parameter("ascOrder", orderName));
            }
        }

        DenebRequest.I.call("g7auto-voice-channel.channelUser.listUserByChannel", paramList, listener, channelID);
    }

    /**
     * 从服务器获取频道信息
     * @param chanId 频道ID
     */
    @Override
    public void getChanInfo(int chanId, G7AutoVoiceHttpListener<ChanInfoResponseHelper> listener) {
        // Sends listChannel in get mode for a single channel identifier.
        List<Parameter> paramList = new ArrayList<Parameter>();
        paramList.add(new Parameter("identifier", chanId));
        paramList.add(new Parameter("searchType", "get"));
        DenebRequest.I.call("g7auto-voice-channel.channel.listChannel", paramList, listener, chanId);
    }
}
