/*
 * Thin wrappers over android.util.Log that fall back to one shared default tag.
 */
package com.g7.auto.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "G7Auto";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so passing null still logs a
        // line.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        // At info level only the default tag is offered.
        Log.i(TAG, String.valueOf(msg));
    }
}
