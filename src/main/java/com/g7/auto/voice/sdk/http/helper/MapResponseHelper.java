package com.g7.auto.voice.sdk.http.helper;

/**
 * 只看 code/message 的应答; 本地同步结果也用它返回, requestCode 为更新的条数
 */
public class MapResponseHelper extends BaseResponseHelper {
    private int requestCode;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
