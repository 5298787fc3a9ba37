/*
 * Profile tab screen that shows the user's nickname, avatar and talk id, and links to the detail,
 * share and settings screens. initData takes the UserInfo and talkId from the launching intent,
 * and setViewData fills the header from them plus the nickname stored in shared preferences. The
 * detail screen is opened with request code GOTO_MINEDETIL. When it returns and FlagUtils reports
 * a change, getUserInfo fetches fresh data and setViewData runs again.
 */
package com.g7.auto.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.mine.presenter.MineTabPresenter;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.DampView;
import com.g7.auto.view.SharePopuWindow;

import java.util.List;

public class MineTabActivity extends BaseActivity<MineTabPresenter> {
    /**
     * Request code shared by startActivityForResult in viewClick and the switch in
     * onActivityResult; both must use this same value.
     */
    public static final int GOTO_MINEDETIL = 100;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_buy_peijian)
    RelativeLayout rlBuyPeijian;
    @BindView(R.id.rl_minetab_share)
    RelativeLayout rlMinetabShare;
    @BindView(R.id.rl_minetab_set)
    RelativeLayout rl_minetab_set;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.cv_avatar)
    CircleImageView cvAvatar;
    @BindView(R.id.tv_main_nickname)
    TextView tvMainNickname;
    @BindView(R.id.tv_duijiang_id)
    TextView tvDuijiangId;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.dv_scroll)
    DampView dvScroll;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    /**
     * Starts as whatever the intent carried, possibly null, and is replaced by each successful
     * getUserInfo; it is also handed on to the detail screen.
     */
    private UserInfo userInfoData;
    /**
     * Boxed, but initData stores getIntExtra's result with a default of 0, so a missing extra
     * shows as 0; it stays null only when there is no intent.
     */
    private Integer talkId;
    private UserInfo mData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public MineTabPresenter newPresenter() {
        return new MineTabPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("我的");
        dvScroll.setImageView(ivBg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            userInfoData = (UserInfo) intent.getSerializableExtra("userInfoData");
            talkId = intent.getIntExtra("talkId", 0);
            setViewData();
        }
    }

    /**
     * Each part updates only when its source is present. An empty stored nickname, a null
     * userInfoData or a null talkId leaves the current text or image untouched, so calling this
     * again after a refresh never blanks a field.
     */
    private void setViewData() {
        String nickName = SharedPreferencesUtils.getData(mContext, "nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            tvMainNickname.setText(nickName);
        }
        if (userInfoData != null) {
            String decodePic = CommonUtils.decodePic(userInfoData.getPic());
            ImageLoaderUtils.display(cvAvatar, decodePic);
        }
        if (talkId != null) {
            // Prefix plus number, for example talkId 1234 is shown as 对讲号1234.
            tvDuijiangId.setText("对讲号" + talkId);
        }
    }

    @OnClick({R.id.iv_back, R.id.cv_avatar, R.id.rl_minetab_share, R.id.rl_minetab_set})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cv_avatar:
                //个人信息
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfoData", userInfoData);
                bundle.putInt("talkId", talkId);
                // The result code is not examined on return; onActivityResult reacts only to the
                // request code and the FlagUtils flag.
                startActivityForResult(MineDetailActivity.class, bundle, GOTO_MINEDETIL);
                break;
            case R.id.rl_minetab_share:
                // 分享
                SharePopuWindow popuWindow = new SharePopuWindow(mContext);
                popuWindow.showShareAppDialog(rlTopView);
                break;
            case R.id.rl_minetab_set:
                //设置
                startActivity(MineSetActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOTO_MINEDETIL:
                //MineDetailActivity返回，更新用户信息
                boolean channgeUserInfo = FlagUtils.getChanngeUserInfo();
                if (channgeUserInfo) {
                    getUserInfo();
                }
                break;
        }
    }

    //获取用户信息
    private void getUserInfo() {

        RequestDataUtils.getUserInfo(new RequestDataUtils.ongetUserDataListener() {
            @Override
            public void getUserInfoSuccess(UserInfo info, Integer talkId, List<String> sources) {
                Logger.e("获取用户信息成功");
                userInfoData = info;
                setViewData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires this activity's @BindView fields and @OnClick method to the views of the content
        // set during super.onCreate.
        ButterKnife.bind(this);
    }
}
