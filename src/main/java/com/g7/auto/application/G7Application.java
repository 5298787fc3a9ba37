package com.g7.auto.application;

import android.app.Application;

/**
 * 应用入口: 保存全局 Context
 */
public class G7Application extends Application {
    private static G7Application instance;

    public static G7Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
