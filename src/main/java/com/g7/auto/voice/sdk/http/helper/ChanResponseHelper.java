/*
 * Response envelope for a list of ChanInfo, whose data the HTTP listener leaves null on a nonzero
 * code.
 */
package com.g7.auto.voice.sdk.http.helper;

import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.List;

public class ChanResponseHelper extends BaseResponseHelper {
    private List<ChanInfo> data;

    public List<ChanInfo> getData() {
        return data;
    }

    public void setData(List<ChanInfo> data) {
        this.data = data;
    }
}
