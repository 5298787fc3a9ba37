/*
 * Response envelope for a single ChanInfo, whose data stays null when the HTTP listener parses a
 * nonzero code.
 */
package com.g7.auto.voice.sdk.http.helper.bean;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;

public class ChanInfoResponseHelper extends BaseResponseHelper {
    private ChanInfo data;

    public ChanInfo getData() {
        return data;
    }

    public void setData(ChanInfo data) {
        this.data = data;
    }
}
