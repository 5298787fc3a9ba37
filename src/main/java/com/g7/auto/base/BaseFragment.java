/*
 * Same template as BaseActivity, run from onCreateView. It inflates the layout without attaching
 * it, stores the inflater and host activity, creates an RxManager for event subscriptions, binds
 * views, creates and attaches the presenter, then calls initView and initData before returning the
 * view. onDestroy cancels the subscriptions, detaches the presenter and unbinds the views.
 */
package com.g7.auto.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类: 布局、ButterKnife 绑定、Presenter、事件订阅与页面跳转
 */
public abstract class BaseFragment<P> extends Fragment {
    protected Activity mContext;
    protected LayoutInflater layoutInflater;
    protected RxManager mRxManager;
    private P mPresenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P newPresenter();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        layoutInflater = inflater;
        mContext = getActivity();
        // Subclasses subscribe to bus events through this object, as BusinessChannelMicFragment
        // does in initData, and onDestroy cancels those subscriptions.
        mRxManager = new RxManager();
        unbinder = ButterKnife.bind(this, view);
        mPresenter = newPresenter();
        if (mPresenter instanceof BasePresent) {
            ((BasePresent) mPresenter).attachView(this);
        }
        initView();
        initData(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks cover a fragment destroyed before onCreateView ran, when these fields
        // were never set.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (mPresenter instanceof BasePresent) {
            ((BasePresent) mPresenter).detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
