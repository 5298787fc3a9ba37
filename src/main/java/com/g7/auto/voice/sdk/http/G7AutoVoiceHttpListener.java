/*
 * Turns a raw JSON HTTP response into a typed object for a subclass's callbacks. onHttpResponse
 * reads the top-level "code", picks a Gson configured by it, deserializes the whole body into the
 * subclass's type argument, passes it to onHttpSuccess, and then reports any passed-in or parse
 * exception through onHttpError.
 */
package com.g7.auto.voice.sdk.http;

import android.util.Log;

import com.g7.auto.net.android.manager.HttpManager;
import com.g7.auto.voice.sdk.http.listener.IOnHttpResponseListener;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class G7AutoVoiceHttpListener<T> implements IOnHttpResponseListener<T>, HttpManager.OnHttpResponseListener {
    private static final String TAG = G7AutoVoiceHttpListener.class.getName();
    protected T t;
    protected Class<T> clazz;

    /**
     * Holds the JSONException caught while parsing, so the check after the try can report it.
     */
    protected Exception ee;

    @Override
    public void onHttpResponse(int requestCode, String resultJSON, Exception error) {
        Log.d(TAG, "resultJSON:" + resultJSON);
        // The subclass must extend this class directly with a concrete class as T, because the
        // cast to ParameterizedType and to Class<T> depends on it.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        // 获取T的实际类型参数，我们要针对T来做序列化和反序列化.
        clazz = (Class<T>) params[0];
        try {
            JSONObject jsonObject = new JSONObject(resultJSON);
            Gson gson;
            int resultCode = jsonObject.getInt("code");
            if (resultCode == 0) {
                gson = new Gson();
            } else {
                Log.e(TAG, "Code不为0, 我要报警了... " + resultCode);
                // For a nonzero code, any field whose name contains "data" is skipped, so a
                // response helper keeps code-level fields while its data stays null.
                gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return (f.getName().contains("data"));
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
            }
            t = gson.fromJson(resultJSON, clazz);
            onHttpSuccess(t);
        } catch (JSONException e) {
            Log.e(TAG, "HTTP 请求转换异常....");
            e.printStackTrace();
            ee = e;
        }
        // When both are set, the error passed in is reported instead of the parse exception.
        if (error != null || ee != null) {
            onHttpError(requestCode, (error == null ? ee : error));
        }
    }
}
