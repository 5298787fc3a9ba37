/*
 * Extends BasePage with the ChanInfo records of one page, held in result.
 */
package com.g7.auto.voice.sdk.page;

import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.List;

public class ChanInfoPage extends BasePage {
    List<ChanInfo> result;

    public List<ChanInfo> getResult() {
        return result;
    }

    public void setResult(List<ChanInfo> result) {
        this.result = result;
    }
}
