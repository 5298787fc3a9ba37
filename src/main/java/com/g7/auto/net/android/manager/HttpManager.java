package com.g7.auto.net.android.manager;

/**
 * HTTP 请求结果的回调类型
 */
public class HttpManager {

    public interface OnHttpResponseListener {
        /**
         * @param requestCode 发起请求时传入的请求码
         * @param resultJSON  服务器返回的内容, 出错时为 ""
         * @param error       网络错误, 成功时为 null
         */
        void onHttpResponse(int requestCode, String resultJSON, Exception error);
    }
}
