/*
 * Phone-and-password login screen. Two TextWatchers track whether the phone field holds an
 * 11-character number accepted by CommonUtils.checkPhoneNumber and whether the password has at
 * least six characters, and isNext turns those two flags into the login button's enabled state and
 * background. A login click passes the trimmed number and the MD5.getHashString result of the
 * trimmed password to LoginPresenter.login, then shows a loading dialog. The Ilogin callbacks
 * onLoginSuccess and onLoginFail close that dialog and either open MainActivity after an
 * AppManager cleanup or show the message as a toast.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.AppManager;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.interfaces.Ilogin;
import com.g7.auto.mine.presenter.LoginPresenter;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.MD5;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.LoadingDialog;

/**
 * 使用手机号密码登录
 */

public class PhoneLoginActivity extends BaseActivity<LoginPresenter> implements Ilogin {
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.et_login_phonenum)
    EditText etLoginPhonenum;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_login_phonenum)
    RelativeLayout rlLoginPhonenum;
    @BindView(R.id.iv_passsword_open_close)
    ImageView ivPassswordOpenClose;
    @BindView(R.id.rl_rigster_password)
    RelativeLayout rlRigsterPassword;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    /**
     * True while the password is shown as plain text; it starts false, so the first eye tap
     * switches to plain text.
     */
    private boolean isPsdOpen = false;
    /**
     * isPhoneOk and isPasswordOk are written only by the two text watchers and read only by
     * isNext; both start false until the first edit of each field.
     */
    private boolean isPhoneOk = false;
    private boolean isPasswordOk;
    /**
     * Holds the hash most recently sent to the presenter; it is set just before each login call.
     */
    private String md5Password;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("手机号登录");
        textSelect.setVisibility(View.VISIBLE);
        textSelect.setText("忘记密码");
        // From here on, every edit of either field reruns isNext through these watchers.
        etLoginPhonenum.addTextChangedListener(new phoneNumListener());
        etLoginPassword.addTextChangedListener(new passwordListener());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.iv_phone_dele, R.id.iv_back, R.id.iv_passsword_open_close, R.id.bt_login, R.id.text_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_dele:
                // Clearing the text fires phoneNumListener with an empty string, which resets
                // isPhoneOk, greys out login and hides this clear icon.
                etLoginPhonenum.setText("");
                break;
            //后退一页
            case R.id.iv_back:
                finish();
                break;
            //明文暗文设置
            case R.id.iv_passsword_open_close:
                // When masked, HideReturnsTransformationMethod shows the characters and the icon
                // becomes eyes_close; the next tap restores PasswordTransformationMethod and
                // eyes_open.
                if (!isPsdOpen) {
                    isPsdOpen = true;
                    ivPassswordOpenClose.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.eyes_close));
                    etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isPsdOpen = false;
                    ivPassswordOpenClose.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.eyes_open));
                    etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                break;
            //登录
            case R.id.bt_login:
                // The inputs are not rechecked here; the gate is the button's enabled state set by
                // isNext.
                String longinNum = etLoginPhonenum.getText().toString().trim();
                String loginPassword = etLoginPassword.getText().toString().trim();
                // Only the hash is passed to the presenter; the plain password stays in this
                // method.
                md5Password = MD5.getHashString(loginPassword);
                getPresenter().login(longinNum, md5Password);
                // The dialog is shown after login is called and is dismissed by either Ilogin
                // callback.
                LoadingDialog.showDialogForLoading(mContext, "正在登录", true);
                break;
            //忘记密码
            case R.id.text_select:
                startActivity(ForgetPasswordActivity.class);
                break;

        }
    }

    @Override
    public void onLoginSuccess() {
        LoadingDialog.cancelDialogForLoading();
        // The AppManager cleanup is requested before MainActivity is started.
        AppManager.getAppManager().finishAllActivity();
        startActivity(MainActivity.class);
    }

    @Override
    public void onLoginFail(String msg) {
        LoadingDialog.cancelDialogForLoading();
        // The fields keep their text after a failure, so the user can correct them and retry.
        ToastUtil.show(msg);
    }

    //手机号输入监听
    public class phoneNumListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trace: 10 characters gives isPhoneOk false; 11 characters accepted by
            // CommonUtils.checkPhoneNumber give true; 11 rejected give false. Every branch calls
            // isNext, so the button follows each keystroke, and the clear icon is visible whenever
            // the field is non-empty.
            if (!TextUtils.isEmpty(s)) {
                ivPhoneDele.setVisibility(View.VISIBLE);
                if (s.length() == 11) {
                    if (!CommonUtils.checkPhoneNumber(s.toString())) {
                        isPhoneOk = false;
                        isNext();
                    } else {
                        isPhoneOk = true;
                        isNext();
                    }
                } else {
                    isPhoneOk = false;
                    isNext();
                }
            } else {
                isPhoneOk = false;
                isNext();
                ivPhoneDele.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class passwordListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty password shows the eye icon and has CommonUtils.setSelectionEnd
            // applied to the field; 5 characters leave isPasswordOk false, 6 or more set it true.
            if (!(s.length() < 1)) {
                ivPassswordOpenClose.setVisibility(View.VISIBLE);
                CommonUtils.setSelectionEnd(etLoginPassword);
                if (s.length() >= 6) {
                    isPasswordOk = true;
                    isNext();
                } else {
                    isPasswordOk = false;
                    isNext();
                }
            } else {
                isPasswordOk = false;
                isNext();
                ivPassswordOpenClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //判断能否登录
    private void isNext() {
        // Both flags must hold: a valid 11-character phone with a 5-character password still gets
        // shape_button_gray and a disabled button.
        if (isPhoneOk && isPasswordOk) {
            btLogin.setEnabled(true);
            btLogin.setBackgroundResource(R.drawable.selector_login_bt);
        } else {
            btLogin.setEnabled(false);
            btLogin.setBackgroundResource(R.drawable.shape_button_gray);
        }
    }


}
