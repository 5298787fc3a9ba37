/*
 * Extends BasePage with the UsrInfo records of one page, held in result.
 */
package com.g7.auto.voice.sdk.page;

import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public class UsrInfoPage extends BasePage {

    List<UsrInfo> result;

    public List<UsrInfo> getResult() {
        return result;
    }

    public void setResult(List<UsrInfo> result) {
        this.result = result;
    }
}
