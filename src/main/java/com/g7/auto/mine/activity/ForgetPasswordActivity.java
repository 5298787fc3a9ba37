/*
 * Resets a forgotten password from a phone number, an SMS code and a new password. Text watchers
 * keep per-field flags, and isGoNext turns the phone and password flags into the enabled state and
 * background of the next button. Requesting a code starts a countdown on the code text and asks
 * RequestDataUtils for a code sent to longinNum. The next button passes the trimmed inputs to
 * SetPsdPresenter.resetPsd, which reports back through resetPsdSuccess or resetPsdFail. Both show
 * a tip, and success also closes the screen one second later.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.mine.presenter.SetPsdPresenter;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.CountDownTimerUtils;
import com.g7.auto.util.MD5;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;

/**
 * 忘记密码activity
 */
public class ForgetPasswordActivity extends BaseActivity<SetPsdPresenter> {

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.et_forget_phonenum)
    EditText etForgetPhonenum;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.rl_register_phonenum)
    RelativeLayout rlRegisterPhonenum;

    @BindView(R.id.et_forget_yz)
    EditText etForgetYz;
    @BindView(R.id.rl_forget_yzm)
    RelativeLayout rlForgetYzm;
    @BindView(R.id.line1)
    View line1;

    @BindView(R.id.tv_forget_yzcode)
    TextView tvForgetYzcode;

    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;


    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rl_rigster_password)
    RelativeLayout rlRigsterPassword;
    @BindView(R.id.iv_passsword_open_close)
    ImageView ivPassswordOpenClose;
    @BindView(R.id.bu_forget_next)
    Button buForgetNext;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;


    /**
     * Set true only when the phone field holds 11 characters that pass
     * CommonUtils.checkPhoneNumber.
     */
    private boolean isPhoneOk;
    private boolean isMsgCodeOk;
    /**
     * True once the password field holds at least six characters.
     */
    private boolean isPsdOk;
    /**
     * Whether the password is currently shown as plain text; the eye icon flips it.
     */
    private boolean isPsdOpen = false;
    private boolean isGetMsgSuccess;
    /**
     * Written only by the phone watcher when an 11-character number passes the check; getMsgCode
     * sends this value.
     */
    private String longinNum;
    private String yzmCode;
    /**
     * Created in initData and used by resetPsdSuccess to delay finish.
     */
    private Handler handler;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public SetPsdPresenter newPresenter() {
        // The presenter performs the reset request and calls resetPsdSuccess or resetPsdFail on
        // this activity.
        return new SetPsdPresenter();
    }

    @Override
    public void initView() {
        etForgetPhonenum.addTextChangedListener(new phoneNumListener());
        etForgetYz.addTextChangedListener(new msgCodeListener());
        etRegisterPassword.addTextChangedListener(new psdChangeListener());
        tvBarTitle.setText("忘记密码");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        handler = new Handler();
    }

    @OnClick({ R.id.iv_back, R.id.tv_forget_yzcode, R.id.iv_passsword_open_close, R.id.bu_forget_next, R.id.iv_phone_dele })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone_dele:
                etForgetPhonenum.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget_yzcode:
                getMsgCode();
                break;
            case R.id.iv_passsword_open_close:
                // When the password is masked, a tap shows it as plain text with the closed-eye
                // image; the next tap masks it again and restores the open-eye image.
                if (!isPsdOpen) {
                    isPsdOpen = true;
                    ivPassswordOpenClose.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.eyes_close));
                    etRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isPsdOpen = false;
                    ivPassswordOpenClose.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.eyes_open));
                    etRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.bu_forget_next:
                String newPsd = etRegisterPassword.getText().toString().trim();
                String phoneNum = etForgetPhonenum.getText().toString().trim();
                String msgCode = etForgetYz.getText().toString().trim();
                // resetPsd receives phone, code and new password in that order, each trimmed of
                // surrounding spaces.
                getPresenter().resetPsd(phoneNum, msgCode, newPsd);
                break;

        }
    }

    /**
     * 获取手机验证码
     */
    private void getMsgCode() {
        // The countdown gets 60000 ms in total with 1000 ms steps and starts before the request,
        // whatever the request's outcome.
        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvForgetYzcode, 60000, 1000);
        mCountDownTimerUtils.start();
        // The callbacks only record the outcome in isGetMsgSuccess.
        RequestDataUtils.getYZM(longinNum, 1, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                isGetMsgSuccess = true;
            }

            @Override
            public void onFailed(String msg) {
                isGetMsgSuccess = false;
            }
        });
    }

    private void isGoNext() {
        // The non-short-circuit & on two booleans gives the same result as &&. The button is
        // enabled only when both flags are true, e.g. a valid phone with a five-character password
        // leaves it gray.
        if (isPhoneOk & isPsdOk) {
            buForgetNext.setEnabled(true);
            buForgetNext.setBackgroundResource(R.drawable.selector_login_bt);
        } else {
            buForgetNext.setEnabled(false);
            buForgetNext.setBackgroundResource(R.drawable.shape_button_gray);
        }

    }

    /**
     * 请求重置密码成功
     */
    public void resetPsdSuccess() {
        // The message appears in the top tip view; finish follows 1000 ms later through the
        // handler created in initData.
        showTips(rlTopView, tvTips, "更改成功");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 请求重置密码失败
     */
    public void resetPsdFail(String msg) {
        // The presenter's message is shown as given, and the screen stays open so the user can
        // edit and resubmit.
        showTips(rlTopView, tvTips, msg);
    }

    /**
     * 输入手机号
     */
    public class phoneNumListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any text shows the clear icon; the code button and isPhoneOk then depend on the
            // length.
            if (!TextUtils.isEmpty(charSequence)) {
                ivPhoneDele.setVisibility(View.VISIBLE);
                // Exactly 11 characters that pass the check record the number, set isPhoneOk, and
                // enable the code button in the main blue color. Eleven characters that fail the
                // check change none of this.
                if (charSequence.length() == 11) {
                    if (CommonUtils.checkPhoneNumber(charSequence.toString())) {
                        longinNum = charSequence.toString();
                        tvForgetYzcode.setEnabled(true);
                        isPhoneOk = true;
                        isGoNext();
                        tvForgetYzcode.setTextColor(ContextCompat.getColor(mContext, R.color.main_blue));
                    }
                } else {
                    // Any other non-empty length, e.g. 10 or 12, clears isPhoneOk, refreshes the
                    // next button, and disables the code button with its gray text color.
                    isPhoneOk = false;
                    isGoNext();
                    tvForgetYzcode.setEnabled(false);
                    tvForgetYzcode.setTextColor(ContextCompat.getColor(mContext, R.color.yzm_textcolor));
                }
            } else {
                // An empty field hides the clear icon as well as resetting the same state as a
                // wrong length.
                ivPhoneDele.setVisibility(View.GONE);
                isPhoneOk = false;
                isGoNext();
                tvForgetYzcode.setEnabled(false);
                tvForgetYzcode.setTextColor(ContextCompat.getColor(mContext, R.color.yzm_textcolor));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }


    private class msgCodeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 6) {
            }

        }
    }

    /**
     * 输入密码的监听
     */
    private class psdChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any text shows the eye toggle and moves the cursor to the end through
            // CommonUtils.setSelectionEnd.
            if (charSequence.length() >= 1) {
                ivPassswordOpenClose.setVisibility(View.VISIBLE);
                CommonUtils.setSelectionEnd(etRegisterPassword);
                // Six is the minimum: "abcde" keeps isPsdOk false and "abcdef" sets it. The direct
                // enable on the next lines is then overridden by isGoNext, so the button stays
                // disabled until the phone is also valid.
                if (charSequence.length() >= 6) {
                    isPsdOk = true;
                    buForgetNext.setEnabled(true);
                    buForgetNext.setBackgroundResource(R.drawable.selector_login_bt);
                    isGoNext();
                } else {
                    isPsdOk = false;
                    isGoNext();
                    buForgetNext.setEnabled(false);
                    buForgetNext.setBackgroundResource(R.drawable.shape_button_gray);
                }
            } else {
                ivPassswordOpenClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }


    }

}
