/*
 * Confirmation screen shown after a channel is created, offering two ways to invite people to it.
 * initData reads the ChanInfo passed under "data". The WeChat row shares text built from that
 * ChanInfo through UMShareUtils. The phone-book row forwards the same ChanInfo to
 * SharePhoneBookActivity.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.util.ShareTextUtils;
import com.g7.auto.util.UMShareUtils;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CreateChannelSuccessActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_inviting_weixin)
    RelativeLayout rlInvitingWeixin;
    @BindView(R.id.iv_go_weixin)
    ImageView ivGoWeixin;
    @BindView(R.id.rl_phonebook_friend)
    RelativeLayout rlPhonebookFriend;
    @BindView(R.id.iv_go_phonebook)
    ImageView ivGoPhonebook;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    private ChanInfo channelInfo;
    private String shareDescription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_channel_success;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("创建成功");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getSerializableExtra returns null when the extra is missing, and both invite actions
        // pass channelInfo on without a check.
        channelInfo = (ChanInfo) getIntent().getSerializableExtra("data");
    }

    @OnClick({R.id.iv_back, R.id.rl_inviting_weixin, R.id.rl_phonebook_friend})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_inviting_weixin:
                //分享到微信
                UMShareUtils.share(mContext,SHARE_MEDIA.WEIXIN,getString(R.string.share_private_channel_title), ShareTextUtils.getShareChannelText(mContext,channelInfo));
                break;
            case R.id.rl_phonebook_friend:
                Intent intent = new Intent(mContext,SharePhoneBookActivity.class);
                Bundle bundle = new Bundle();
                // Reuses the "data" key so the next screen receives the same ChanInfo object that
                // arrived here.
                bundle.putSerializable("data",channelInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
