/*
 * A typed callback that gives either a parsed result or an exception.
 */
package com.g7.auto.net.android;

/**
 * 解析后的请求结果回调
 */
public interface OnHttpResponseListener<T> {
    void onHttpSuccess(int requestCode, int resultCode, T resultData);

    void onHttpError(int requestCode, Exception e);
}
