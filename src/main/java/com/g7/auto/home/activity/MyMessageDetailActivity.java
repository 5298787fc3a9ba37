/*
 * Shows one message's title, body, type and time, all taken from the intent extras that
 * MyMessageActivity sets; nothing is fetched for display. After filling the views, it asks the
 * presenter to update the message's status whenever a nonzero msg_id was passed.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.MyMessageBean;
import com.g7.auto.home.presenter.MyMessageDetailPresenter;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.Logger;

/**
 * 消息内容页面
 */
public class MyMessageDetailActivity extends BaseActivity<MyMessageDetailPresenter> {

    @BindView(R.id.iv_back)
    ImageButton ivBack;

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_message_title)
    TextView tvMessageTitle;
    @BindView(R.id.tv_message_type)
    TextView tvMessageType;
    @BindView(R.id.tv_message_time)
    TextView tvMessageTime;
    @BindView(R.id.tv_message_content)
    TextView tvMessageContent;

    private MyMessageBean.Content mData;
    private long time;
    private int msg_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mymessage_detail;
    }

    @Override
    public MyMessageDetailPresenter newPresenter() {
        return new MyMessageDetailPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("消息详情");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            mData = (MyMessageBean.Content) intent.getSerializableExtra("data");
            // Missing extras default to 0. A msg_id of 0 skips the status update below, and a time
            // of 0 is still formatted and shown.
            time = intent.getLongExtra("time",0);
            msg_id = intent.getIntExtra("msg_id",0);
            setViewData();
        }
        if (msg_id!=0){
            Logger.e("msgid===="+msg_id);
            getPresenter().updateStatus(String.valueOf(msg_id));
        }
    }

    private void setViewData() {
        if (mData!=null){
            tvMessageTitle.setText(mData.getTitle());
            tvMessageContent.setText(mData.getContent());
            // Only type 1 sets a label; any other type leaves the layout's own text in place.
            if (mData.getType() == 1) {
                tvMessageType.setText("系统消息");
            }
        }
        // The time is set even when no content arrived.
        tvMessageTime.setText(CommonUtils.getDate(time));
    }

    @OnClick(R.id.iv_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
