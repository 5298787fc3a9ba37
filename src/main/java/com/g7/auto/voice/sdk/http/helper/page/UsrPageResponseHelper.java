/*
 * Response envelope whose data is one UsrInfoPage of user records; the HTTP listener leaves data
 * null on a nonzero code.
 */
package com.g7.auto.voice.sdk.http.helper.page;

import com.g7.auto.voice.sdk.http.helper.BaseResponseHelper;
import com.g7.auto.voice.sdk.page.UsrInfoPage;

public class UsrPageResponseHelper extends BaseResponseHelper {
    private UsrInfoPage data;

    public UsrInfoPage getData() {
        return data;
    }

    public void setData(UsrInfoPage data) {
        this.data = data;
    }
}
