/*
 * Channel detail screen: it reads a SearchChannelBean from the launching intent, shows its name,
 * number and notice, and lets the user join that channel. Joining goes straight to
 * RequestDataUtils when the channel has no password; otherwise an InputDialog collects one first.
 * On success it waits one second, then returns RESULT_OK with the channel identifier to the caller
 * and closes. On failure it only shows the server's message.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.SearchChannelBean;
import com.g7.auto.home.presenter.ChannelDetilPresenter;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.InputDialog;

/**
 * 频道信息页面
 */

public class ChannelDetailActivity extends BaseActivity<ChannelDetilPresenter> {


    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_channel_detail_avatar)
    CircleImageView ivChannelDetailAvatar;
    @BindView(R.id.tv_channel_detail_name)
    TextView tvChannelDetailName;
    @BindView(R.id.tv_channel_detail_num)
    TextView tvChannelDetailNum;
    @BindView(R.id.tv_channel_detail_notice)
    TextView tvChannelDetailNotice;
    @BindView(R.id.bt_channel_detail_join)
    Button btChannelDetailJoin;
    private Handler handler;
    /**
     * Both stay at their defaults, null and 0, until setViewData copies them from the intent's
     * bean.
     */
    private String password;
    private int identifier;


    /**
     * Set only when the intent carries a "channelDetail" extra.
     */
    private SearchChannelBean searchData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_detil;
    }

    @Override
    public ChannelDetilPresenter newPresenter() {
        return new ChannelDetilPresenter();
    }

    @Override
    public void initView() {

        tvBarTitle.setText("频道信息");

    }


    /**
     * Handles the join button and the back arrow, which are both bound through ButterKnife.
     */
    @OnClick({R.id.bt_channel_detail_join, R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_channel_detail_join:
                //如果有密码就去加入频道弹出对话框让其输入密码，没有密码则直接加入频道
                if (TextUtils.isEmpty(password)){
                    joinChannel(identifier, "");
                }else {
                    // The dialog passes the typed password to sure, which starts the join; cancle
                    // leaves the screen unchanged.
                    new InputDialog(mContext, new InputDialog.onChooseListener() {
                        @Override
                        public void sure(String password) {
                            joinChannel(identifier, password);
                        }

                        @Override
                        public void cancle() {
                        }
                    });
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * When the intent or its extra is missing, the views keep their layout defaults.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            searchData = (SearchChannelBean) intent.getSerializableExtra("channelDetail");
            if (searchData != null) {
                setViewData();
            }
        }
    }

    /**
     * Caches the password and identifier that onViewClick later uses, and fills the three detail
     * texts.
     */
    private void setViewData() {
        password = searchData.getPassword();
        identifier = searchData.getIdentifier();

        tvChannelDetailName.setText(searchData.getName());
        tvChannelDetailNum.setText("频道号" + searchData.getIdentifier());
        tvChannelDetailNotice.setText(searchData.getDetail());
    }

    /**
     * Sends the join request and routes its outcome to onJoinChannelSuccess or onJoinChannelFail.
     */
    private void joinChannel(Integer identifier, String channelPasswd) {
        RequestDataUtils.jionChannel(identifier, channelPasswd, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                onJoinChannelSuccess();
            }

            @Override
            public void onFailed(String s) {
                onJoinChannelFail(s);
            }
        });
    }

    /**
     * The one-second delay leaves the success toast visible before the screen closes.
     */
    public void onJoinChannelSuccess() {
        ToastUtil.show("加入频道成功");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setResult does not start JoinChannelActivity; the intent only carries the
                // identifier extra back to the activity that opened this screen.
                Intent intent = new Intent(mContext, JoinChannelActivity.class);
                intent.putExtra("identifier",identifier);
                mContext.setResult(RESULT_OK, intent);
                finish();
            }
        }, 1000);

    }

    /**
     * Shows the failure text from the request and keeps the screen open, so the user can try
     * again.
     */
    public void onJoinChannelFail(String s) {
        ToastUtil.show(s);
    }


}
