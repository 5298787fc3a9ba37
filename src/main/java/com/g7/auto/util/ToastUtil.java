/*
 * Shows short toasts through the application context by posting them to the main thread's looper.
 */
package com.g7.auto.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.g7.auto.application.G7Application;

/**
 * Toast 提示, 可在任意线程调用
 */
public class ToastUtil {

    public static void show(int resId) {
        // The resource is resolved on the calling thread before the toast is posted.
        show(G7Application.getInstance().getString(resId));
    }

    public static void show(final String msg) {
        // Posting rather than showing directly means that even a call from the main thread shows
        // only after the current message finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(G7Application.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
