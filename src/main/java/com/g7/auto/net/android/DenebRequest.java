/*
 * Sends server calls by building a JSON object from the parameter list and posting it on a
 * background thread to the configured server URL with the method name appended. The response text
 * or the error is then handed to the listener on the main thread. The token from saveToken is read
 * once, when call runs, so a token saved later does not change requests already queued. Every
 * outcome reaches the listener through deliver, including a failure to build the JSON body.
 */
package com.g7.auto.net.android;

import android.os.Handler;
import android.os.Looper;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.net.android.manager.HttpManager;
import com.g7.auto.net.android.model.Parameter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调用服务器接口: 方法名 + 参数以 JSON POST 到 server_url, 带上保存的 token; 结果在主线程回调
 */
public class DenebRequest {
    /**
     * The single shared instance; the private constructor keeps other code from creating more.
     */
    public static final DenebRequest I = new DenebRequest();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * In a cached pool each queued request takes an idle thread or a new one, so requests run
     * concurrently and may complete in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * It is volatile so that a token saved on one thread is seen by call on another.
     */
    private volatile String token;

    private DenebRequest() {
    }

    public void saveToken(String token) {
        this.token = token;
    }

    public void call(String method, List<Parameter> params, HttpManager.OnHttpResponseListener listener) {
        call(method, params, listener, 0);
    }

    public void call(final String method, List<Parameter> params, final HttpManager.OnHttpResponseListener listener, final int requestCode) {
        final String url = G7Application.getInstance().getString(R.string.server_url) + method;
        final JSONObject body = new JSONObject();
        try {
            for (Parameter parameter : params) {
                // A null value is stored as JSONObject.NULL, so the key stays in the body with a
                // JSON null instead of being dropped.
                body.put(parameter.getName(), parameter.getValue() == null ? JSONObject.NULL : parameter.getValue());
            }
        } catch (JSONException e) {
            // Nothing is sent in this case; the listener gets an empty result and the exception on
            // the main thread, the same path as a network error.
            deliver(listener, requestCode, "", e);
            return;
        }
        // The token is copied before queuing, so the request uses the token that was current when
        // call ran.
        final String currentToken = token;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(listener, requestCode, post(url, body.toString(), currentToken), null);
                } catch (IOException e) {
                    deliver(listener, requestCode, "", e);
                }
            }
        });
    }

    private static String post(String url, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(UTF_8));
            out.close();
            // Any status other than 200 becomes an IOException, so the listener gets "" plus the
            // error and never sees an error response body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, n);
            }
            in.close();
            return new String(result.toByteArray(), UTF_8);
        } finally {
            // Runs on both the success path and the exception path.
            connection.disconnect();
        }
    }

    private static void deliver(final HttpManager.OnHttpResponseListener listener, final int requestCode,
                                final String result, final Exception error) {
        // A new main-looper Handler is made for each delivery, so this works whether it is called
        // from the caller's thread or a pool thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpResponse(requestCode, result, error);
            }
        });
    }
}
