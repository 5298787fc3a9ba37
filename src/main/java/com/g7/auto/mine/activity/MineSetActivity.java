/*
 * Settings screen that shows the app version and offers password change, monthly traffic, upgrade
 * check and logout, with logout handled through a SetPresenter. initView sets the title and a
 * hidden tap counter on the about view, and initData reads the saved uid and the installed
 * package's versionName. Logout runs from a confirmation dialog to presenter.loginout with the
 * stored token and uid; logoutSuccess and logoutFail are the public methods that apply the
 * outcome.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.g7.auto.R;
import com.g7.auto.base.AppManager;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.mine.presenter.SetPresenter;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.DialogUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.util.VoiceUtils;
import com.tencent.bugly.beta.Beta;

public class MineSetActivity extends BaseActivity<SetPresenter> {
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rl_change_password)
    RelativeLayout rlChangePassword;
    @BindView(R.id.rl_liuliang_sum)
    RelativeLayout rlLiuliangSum;
    @BindView(R.id.rl_check_version)
    RelativeLayout rlCheckVersion;
    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.iv_like_g7)
    ImageView ivLikeG7;
    @BindView(R.id.iv_liuliang)
    ImageView ivLiuliang;
    private BounceTopEnter mBasIn;
    private SlideBottomEnter mBasOut;
    /**
     * Read from shared preferences in initData with an empty-string default, and sent together
     * with the token on logout.
     */
    private String uid;
    /**
     * Counts taps on the about view with no time window, so five taps spread over any period
     * trigger debug mode, after which counting restarts from zero.
     */
    private int cnt = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_set;
    }

    @Override
    public SetPresenter newPresenter() {
        return new SetPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("设置");
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomEnter();

        // tapping "about" five times switches on debug mode
        TextView tv = (TextView) findViewById(R.id.about);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("shilin", "================= about ===============");
                cnt++;
                // Because cnt is zeroed when this fires, every further run of five taps fires it
                // again, showing the toast and setting debug mode each time.
                if(cnt >= 5){
                    ToastUtil.show("已处于debug模式");
                    VoiceUtils.setmDebugMode(true);
                    cnt = 0;
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        uid = SharedPreferencesUtils.getData(mContext, "uid", "");
        String appVersionName = CommonUtils.getPackageInfo(mContext).versionName;
        // The package versionName is shown with a leading "v".
        tvAppVersion.setText("v" + appVersionName);
    }

    @OnClick({R.id.iv_back, R.id.rl_change_password, R.id.rl_liuliang_sum, R.id.rl_check_version, R.id.tv_login_out, R.id.text_select, R.id.about})
    public void onViewClick(View view) {
        // Dispatches on the clicked view's id, with one action per case.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_change_password:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.rl_liuliang_sum:
                // 月流量
                startActivity(TrafficActivity.class);
                break;
            case R.id.rl_check_version:
                // Asks the Bugly Beta module for an upgrade check when the user taps the row.
                Beta.checkUpgrade(true, false);
                break;
            case R.id.tv_login_out:
                loginOutDialog();
                break;
        }
    }

    /**
     * The token is read when the user confirms, not when the dialog opens, so the value saved at
     * that moment is used. With an empty token the presenter is never called and only a toast is
     * shown.
     */
    private void loginOutDialog() {
        DialogUtils.showChooseDialog(mContext, "是否确定退出程序?", new DialogUtils.onDialogListener() {
            @Override
            public void sure() {
                String token = SharedPreferencesUtils.getData(mContext, "token", "");
                if (!TextUtils.isEmpty(token)) {
                    getPresenter().loginout(token, uid);
                } else {
                    ToastUtil.show("缺少参数");
                }
            }
        });
    }

    /**
     * Both login flags are saved as false at once. After a 1000 ms delay, every activity tracked
     * by AppManager is finished and the login home screen is started, so the success toast appears
     * first.
     */
    public void logoutSuccess() {
        ToastUtil.show("退出成功");
        SharedPreferencesUtils.saveData(mContext, "isLogin", false);
        SharedPreferencesUtils.saveData(mContext, "weixin_login", false);
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginHomeActivity.class);
            }
        }, 1000);
    }

    /**
     * Shows the message as given; no stored state changes on failure.
     */
    public void logoutFail(String msg) {
        ToastUtil.show(msg);
    }
}
