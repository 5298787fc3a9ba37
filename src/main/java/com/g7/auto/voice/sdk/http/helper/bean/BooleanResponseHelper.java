/*
 * A server reply whose payload is a single Boolean, which may be null.
 */
package com.g7.auto.voice.sdk.http.helper.bean;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;

public class BooleanResponseHelper extends BaseResponseHelper {
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
