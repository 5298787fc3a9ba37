/*
 * Holds an Integer in data; getData unboxes it, so a null data throws NullPointerException.
 */
package com.g7.auto.voice.sdk.http.helper.bean;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;

public class StringResponseHelper extends BaseResponseHelper {
    Integer data;

    public int getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
