package com.g7.auto.voice.sdk.http.listener;

/**
 * Http异步请求的接口
 * @param <T>
 */
public interface IOnHttpResponseListener<T> {

    /**
     * 请求成功进行的操作，返回合适的数据结果
     * @param response
     */
    void onHttpSuccess(T response);

    /**
     * 请求失败后的操作，返回Exception
     * @param what
     * @param e
     */
    void onHttpError(int what, Exception e);


}
