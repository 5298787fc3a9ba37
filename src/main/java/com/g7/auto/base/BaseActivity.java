/*
 * Template for screens: onCreate registers the activity with AppManager, sets the layout, binds
 * views with ButterKnife, creates the presenter and attaches it if it is a BasePresent, then calls
 * initView and initData in that order, so both can use bound views and the presenter. onDestroy
 * undoes these steps. Static fields shared by all subclasses count started activities to tell
 * whether the app is in the foreground.
 */
package com.g7.auto.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类: 布局、ButterKnife 绑定、Presenter 与页面跳转
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    /** 已启动(可见)的 Activity 个数, 为 0 时应用处于后台 */
    private static int startedCount;
    /** 应用是否在前台 */
    protected static boolean appIsActive;

    protected Activity mContext;
    private P mPresenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P newPresenter();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mPresenter = newPresenter();
        // Only BasePresent presenters are attached; newPresenter may return null or another type,
        // and getPresenter returns that value unchanged.
        if (mPresenter instanceof BasePresent) {
            ((BasePresent) mPresenter).attachView(this);
        }
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
        appIsActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // When screen A opens screen B, B starts before A stops, so the count goes 1, 2, 1 and the
        // app stays active; it is marked inactive only when the count drops to 0.
        appIsActive = startedCount > 0;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter instanceof BasePresent) {
            ((BasePresent) mPresenter).detachView();
        }
        AppManager.getAppManager().removeActivity(this);
        unbinder.unbind();
        super.onDestroy();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 在顶部提示栏显示文字, 2 秒后隐藏
     */
    public void showTips(final View topView, TextView tvTips, String msg) {
        tvTips.setText(msg);
        topView.setVisibility(View.VISIBLE);
        // The Handler uses the calling thread's looper, so call this on the main thread. Each call
        // posts its own hide, so an earlier call can hide a later message before that message's 2
        // seconds have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topView.setVisibility(View.GONE);
            }
        }, 2000L);
    }
}
