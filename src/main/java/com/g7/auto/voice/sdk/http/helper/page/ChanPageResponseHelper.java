/*
 * Response envelope whose data is one ChanInfoPage of channel records; the HTTP listener leaves
 * data null on a nonzero code.
 */
package com.g7.auto.voice.sdk.http.helper.page;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.page.ChanInfoPage;

public class ChanPageResponseHelper extends BaseResponseHelper {
    private ChanInfoPage data;

    public ChanInfoPage getData() {
        return data;
    }

    public void setData(ChanInfoPage data) {
        this.data = data;
    }
}
