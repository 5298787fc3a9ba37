/*
 * Response envelope for a list of UsrInfo, whose data the HTTP listener leaves null on a nonzero
 * code.
 */
package com.g7.auto.voice.sdk.http.helper;

import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public class UsrResponseHelper extends BaseResponseHelper {
    private List<UsrInfo> data;

    public List<UsrInfo> getData() {
        return data;
    }

    public void setData(List<UsrInfo> data) {
        this.data = data;
    }
}
