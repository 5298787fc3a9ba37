/*
 * Response envelope for a single UsrInfo, whose data stays null when the HTTP listener parses a
 * nonzero code.
 */
package com.g7.auto.voice.sdk.http.helper.bean;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.vo.UsrInfo;

public class UsrInfoResponseHelper extends BaseResponseHelper {
    private UsrInfo data;

    public UsrInfo getData() {
        return data;
    }

    public void setData(UsrInfo data) {
        this.data = data;
    }
}
