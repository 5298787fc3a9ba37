/*
 * Lazily creates and holds one shared RxManager; releaseInstance drops it, so the next getInstance
 * builds a fresh manager.
 */
package com.g7.auto.util;

import com.g7.auto.base.RxManager;

public class RxEventUtils {

    private static RxEventUtils mRxEventUtils = null;

    public RxManager mRxManager = null;

    private RxEventUtils() {
        this.mRxManager = new RxManager();
    }

    public static synchronized RxEventUtils getInstance() {
        if (mRxEventUtils == null) {
            mRxEventUtils = new RxEventUtils();
        }
        return mRxEventUtils;
    }

    public static synchronized void releaseInstance() {
        mRxEventUtils = null;
    }


}
