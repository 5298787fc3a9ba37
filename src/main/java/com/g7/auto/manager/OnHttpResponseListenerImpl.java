/*
 * Adapts the raw HTTP callback to a typed listener. Errors are checked in a fixed order: a
 * transport exception, unparsable JSON, a null parse result, then a non-zero code. Only when all
 * checks pass is data converted and passed on, with the target type read by reflection on each
 * response.
 */
package com.g7.auto.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.manager.HttpManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析服务器的 {code, message, data}: code 为 0 时把 data 转成监听器的泛型类型交给 onHttpSuccess,
 * 否则以 message 调用 onHttpError
 */
public class OnHttpResponseListenerImpl<T> implements HttpManager.OnHttpResponseListener {
    private final OnHttpResponseListener<T> listener;

    public OnHttpResponseListenerImpl(OnHttpResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpResponse(int requestCode, String resultJSON, Exception error) {
        if (error != null) {
            listener.onHttpError(requestCode, error);
            return;
        }
        JSONObject result;
        try {
            result = JSON.parseObject(resultJSON);
        } catch (JSONException e) {
            listener.onHttpError(requestCode, e);
            return;
        }
        // A null parse result, as for an empty body, is reported as an error.
        if (result == null) {
            listener.onHttpError(requestCode, new Exception("empty response"));
            return;
        }
        // getIntValue gives 0 when code is missing, so a reply with no code counts as success.
        int code = result.getIntValue("code");
        if (code != 0) {
            listener.onHttpError(requestCode, new Exception(result.getString("message")));
            return;
        }
        Object data = result.get("data");
        Type type = dataType();
        if (data != null && type != null) {
            // Round-trips through a JSON string to turn the generic map or array into T, for
            // example into a UserInfo when the listener implements
            // OnHttpResponseListener<UserInfo>.
            data = JSON.parseObject(JSON.toJSONString(data), type);
        }
        listener.onHttpSuccess(requestCode, code, (T) data);
    }

    /**
     * 监听器声明的 OnHttpResponseListener&lt;T&gt; 中的 T, 原始类型时为 null
     */
    private Type dataType() {
        // Only interfaces declared directly on the listener's own class are checked. An anonymous
        // new OnHttpResponseListener<UserInfo>() qualifies, but a lambda or a subclass yields
        // null, and data is then passed on unconverted.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == OnHttpResponseListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return null;
    }
}
