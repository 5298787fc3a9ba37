/*
 * Stores the running Application and one shared UMShareAPI in static fields when the process
 * starts.
 */
package com.g7.auto.application;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;

/**
 * 应用入口: 保存全局 Context
 */
public class G7Application extends Application {
    private static G7Application instance;
    /** 友盟分享与第三方登录 */
    public static UMShareAPI mShareAPI;

    public static G7Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
        mShareAPI = UMShareAPI.get(this);
    }
}
