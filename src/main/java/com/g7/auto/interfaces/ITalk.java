/*
 * Callback contract for channel-list requests: a failure message, or a private-channel list with a
 * refresh flag.
 */
package com.g7.auto.interfaces;

import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.List;

public interface ITalk {

    void getChannelListFail(String errorMsg);

    void getPrivateChannelListSuccess(List<ChanInfo> chanInfos, boolean refresh);

}
