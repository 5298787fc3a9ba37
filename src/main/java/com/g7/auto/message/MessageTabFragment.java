/*
 * Message tab page that inflates fragment_message and binds a status bar placeholder view; it has
 * no presenter, and initView and initData are empty.
 */
package com.g7.auto.message;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.g7.auto.R;
import com.g7.auto.base.BaseFragment;

/**
 * 首页的"消息"标签页
 */
public class MessageTabFragment extends BaseFragment {
    @BindView(R.id.fake_status_bar)
    View fakeStatusBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
