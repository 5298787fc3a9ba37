/*
 * Shows the login landing screen with a phone-login row, a WeChat-login row and a register entry
 * in the title bar. WeChat login asks the Umeng share API for the platform profile, then asks the
 * server through RequestDataUtils.isAuthFirst whether that uid is new. A new uid is sent to
 * BindingPhoneActivity with its profile. A known uid has its server session stored in
 * SharedPreferences, DenebRequest and MPush before MainActivity opens. Every path ends by
 * finishing all activities through AppManager, so no earlier screen stays on the back stack.
 */
package com.g7.auto.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.base.AppManager;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.LoadingDialog;
import com.mpush.android.MPush;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginHomeActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_phone_login)
    TextView tvPhoneLogin;
    @BindView(R.id.rl_phone_login)
    RelativeLayout rlPhoneLogin;
    @BindView(R.id.tv_weixin_login)
    TextView tvWeixinLogin;
    @BindView(R.id.rl_weixin_login)
    RelativeLayout rlWeixinLogin;
    @BindView(R.id.root_view)
    ScrollView rootView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public Object newPresenter() {

        // No presenter is used; all login work runs in this activity's callbacks.
        return null;
    }

    @Override
    public void initView() {
        // The back button is hidden on this landing screen, and the right-hand bar text is reused
        // as the register entry handled in onViewClick.
        ivBack.setVisibility(View.GONE);
        textSelect.setVisibility(View.VISIBLE);
        textSelect.setText("注册");
        tvBarTitle.setText("登录");
    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    @OnClick({R.id.rl_phone_login, R.id.rl_weixin_login, R.id.text_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone_login:
                startActivity(PhoneLoginActivity.class);
                break;
            case R.id.rl_weixin_login:
                // The source string "90002" is passed unchanged to the server check and later
                // stored under the "source" key.
                login(SHARE_MEDIA.WEIXIN, "90002");
                break;
            case R.id.text_select:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * The loading dialog opened in onStart must be closed on every outcome, so onComplete, onError
     * and onCancel each cancel it before doing anything else.
     */
    private void login(SHARE_MEDIA platform, final String source) {
        G7Application.mShareAPI.getPlatformInfo(mContext, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LoadingDialog.showDialogForLoading(mContext, "正在登录", true);


            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                LoadingDialog.cancelDialogForLoading();
                // The platform uid is the identity sent to the server; an empty uid ends in a
                // failure toast and no server call.
                final String authid = data.get("uid");
                if (!TextUtils.isEmpty(authid)) {
                    // The server decides whether this uid is new; the listener's return value only
                    // echoes isFirst.
                    RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
                        @Override
                        public boolean getAuthFirst(boolean isFirst, Map<String, String> userInfo) {
                            Logger.e("isFirst====" + isFirst);
                            if (isFirst) {

                                if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                                    // All activities are finished before binding starts, so
                                    // pressing back from the binding screen cannot return here.
                                    AppManager.getAppManager().finishAllActivity();
                                    Logger.e("data==============" + data.toString());
                                    Intent intent = new Intent(mContext, BindingPhoneActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The nickname, avatar, source and uid carry the platform
                                    // profile to BindingPhoneActivity, and isFromRegist is set to
                                    // true.
                                    bundle.putString("nick_name", data.get("screen_name"));
                                    bundle.putString("iconurl", data.get("iconurl"));
                                    bundle.putString("source", source);
                                    bundle.putString("uid", data.get("uid"));
                                    bundle.putBoolean("isFromRegist", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // The avatar, authid and source are persisted because this
                                    // activity and its callback data are gone once binding runs.
                                    SharedPreferencesUtils.saveData(mContext, "weixin_avatar", data.get("iconurl"));
                                    SharedPreferencesUtils.saveData(mContext, "authid", authid); //微信授权id
                                    SharedPreferencesUtils.saveData(mContext, "source", source);
                                } else {
                                    ToastUtil.show("微信授权失败，请稍后重试");
                                }
                            } else {

                                // This is a known uid: the server's userInfo supplies name, phone,
                                // talk id, user id and token, and each is stored under its own
                                // preference key.
                                mContext.finish();
                                String realname = userInfo.get("realname");
                                String phonenum = userInfo.get("phonenum");
                                String talkid = userInfo.get("talkid");
                                String id = userInfo.get("id");
                                String token = userInfo.get("token");
                                // weixin_login is set to true to record that this session came
                                // from WeChat rather than phone login.
                                SharedPreferencesUtils.saveData(mContext, "weixin_login", true);
                                SharedPreferencesUtils.saveData(mContext, "name", realname);
                                SharedPreferencesUtils.saveData(mContext, "phone", phonenum);
                                SharedPreferencesUtils.saveData(mContext, "talk_id", talkid);
                                SharedPreferencesUtils.saveData(mContext, "uid", id);
                                SharedPreferencesUtils.saveData(mContext, "token", token);
                                SharedPreferencesUtils.saveData(mContext, "authid", authid);
                                Logger.e("login 第二次  authid====" + data.get("uid"));
                                SharedPreferencesUtils.saveData(mContext, "source", source);
                                // The token goes to DenebRequest and the user id is bound on MPush
                                // before switching screens, so requests and push use the new
                                // account.
                                DenebRequest.I.saveToken(token);
                                MPush.I.bindAccount(id, null);
                                // The back stack is cleared before MainActivity opens, so back
                                // from the main screen cannot reach login.
                                AppManager.getAppManager().finishAllActivity();
                                startActivity(MainActivity.class);
                            }
                            return isFirst;
                        }

                        @Override
                        public void getAuthFirStFail() {
                            ToastUtil.show("网络无法连接，请确认后重试");
                        }
                    });

                } else {
                    ToastUtil.show("调用失败");
                }


            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.e("onError=====" + t.toString());
                LoadingDialog.cancelDialogForLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.e("onCancel=====");
                LoadingDialog.cancelDialogForLoading();
            }


        });

    }

    /**
     * Removes the stored platform authorization for the given platform; all four callbacks are
     * empty, so the outcome is ignored.
     */
    private void logout(SHARE_MEDIA style) {
        G7Application.mShareAPI.deleteOauth(mContext, style, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }
}
