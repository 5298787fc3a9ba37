/*
 * First registration step. The user enters a phone number, a name, an SMS verification code and a
 * password, and four flags set by per-field TextWatchers are combined in isGoNext to enable the
 * next button. A valid phone number unlocks the code button, and tapping it starts a 60-second
 * countdown and requests a code through RequestDataUtils.getYZM. Once exactly six code characters
 * are typed, a delayed Runnable checks the code through RequestDataUtils.checkYZMCode, whose
 * callback sets isMsgCodeOk. The next button saves the hashed password under "password" (the name
 * is saved under "name" as it is typed) and opens SetNickeNameActivity.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.CountDownTimerUtils;
import com.g7.auto.util.MD5;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.et_register_phonenum)
    EditText etRegisterPhonenum;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.et_register_yz)
    EditText etRegisterYz;
    @BindView(R.id.tv_register_yzcode)
    TextView tvRegisterYzcode;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.iv_passsword_open_close)
    ImageView ivPassswordOpenClose;
    @BindView(R.id.bu_register_next)
    Button buRegisterNext;
    @BindView(R.id.et_register_name)
    EditText et_register_name;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_password_affirm_dele)
    ImageView ivPasswordAffirmDele;
    private String yzmCode;
    private boolean isPsdOpen = false;
    /**
     * Records whether the last getYZM request reported success.
     */
    private boolean isGetYZM;
    /**
     * The number the code belongs to. onViewClick overwrites it from the field on every click, and
     * phoneNumListener sets it whenever a valid 11-character number is entered; getYZM,
     * checkYZMCode and delayRun all read it.
     */
    private String longinNum;
    private boolean isPhoneOk;
    private boolean isNameOk;
    private boolean isMsgCodeOk;
    private boolean isPsdOk = false;
    /**
     * Used for the code-check debounce and the tip timeouts; it is created in initView and
     * replaced on each showTips call.
     */
    private Handler handler;


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }


    /**
     * This screen has no presenter and calls RequestDataUtils directly.
     */
    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("注册");
        etRegisterPhonenum.addTextChangedListener(new phoneNumListener());
        etRegisterPassword.addTextChangedListener(new passwordListener());
        etRegisterYz.addTextChangedListener(new msgCodeListener());
        et_register_name.addTextChangedListener(new nameListener());
        // The Handler is created before any user edit can reach msgCodeListener, which depends on
        // it.
        exitNameSetting();
        handler = new Handler();
    }

    /**
     * 判断输入的汉字
     */
    private void exitNameSetting() {
        // Runs on every insertion into the name field: if CommonUtils.checkNameChese rejects the
        // inserted source text, a tip is shown and returning an empty string drops the insertion;
        // returning null accepts it unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!CommonUtils.checkNameChese(source.toString())) {
                        showTips("请输入汉字");
                        return "";
                    }
                }
                return null;
            }
        };
        // The character check runs first, then LengthFilter caps the name at 12 characters.
        et_register_name.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(12)});
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.bu_register_next, R.id.iv_phone_dele, R.id.tv_register_yzcode, R.id.iv_passsword_open_close, R.id.iv_back})
    public void onViewClick(View view) {
        // Read before the switch, so every branch, the code request included, uses the field's
        // current trimmed number.
        longinNum = etRegisterPhonenum.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_phone_dele:
                etRegisterPhonenum.setText("");
                break;
            case R.id.tv_register_yzcode:
                // The number is rechecked on click: if it is empty or rejected by
                // CommonUtils.checkPhoneNumber, a tip is shown and nothing is sent. Otherwise the
                // countdown (60000 ms total in 1000 ms ticks, so 60 steps) starts on the code
                // button before the request is made.
                if (TextUtils.isEmpty(longinNum)) {
                    showTips("手机号不能为空");
                    break;
                } else {
                    if (!CommonUtils.checkPhoneNumber(longinNum)) {
                        showTips("手机格式有误，请重新输入");
                    } else {
                        CountDownTimerUtils mCountDownTimerUtils =
                                new CountDownTimerUtils(tvRegisterYzcode, 60000L, 1000L);
                        mCountDownTimerUtils.start();
                        getMsgCode();
                    }
                }
                break;
            case R.id.bu_register_next:
                // The trimmed password's MD5.getHashString result is saved under "password"; the
                // plain text is not stored.
                String password = etRegisterPassword.getText().toString().trim();
                String inputMD5Psd = MD5.getHashString(password);
                SharedPreferencesUtils.saveData(mContext, "password", inputMD5Psd);
                startActivity(SetNickeNameActivity.class);
                break;
            //后退一页键
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_passsword_open_close:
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
        }
    }

    /**
     * getYZM receives the number and 0. On success only isGetYZM is recorded; on failure the
     * returned message also appears in the top tip bar.
     */
    private void getMsgCode() {
        final RequestDataUtils.onRequestDataListener listener = new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                isGetYZM = true;
            }

            @Override
            public void onFailed(String msg) {
                isGetYZM = false;
                showTips(rlTopView, tvTips, msg);
            }
        };
        RequestDataUtils.getYZM(longinNum, 0, listener);
    }

    /**
     * 显示文字提示信息
     * @param s 提示文字
     */
    public void showTips(String s) {
        // Shows s in the top bar and hides it after 2000 ms; each call makes a new Handler, and
        // the handler field then points at that one.
        handler = new Handler();
        tvTips.setText(s);
        rlTopView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTopView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    //手机号输入监听
    public class phoneNumListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                ivPhoneDele.setVisibility(View.VISIBLE);
                // Only an 11-character entry is judged. A valid number that differs from the
                // stored longinNum clears isMsgCodeOk, so a code verified for one number does not
                // count for another; the number is then stored, the phone flag set and the code
                // button enabled in main_blue.
                if (s.length() == 11) {
                    if (!CommonUtils.checkPhoneNumber(s.toString())) {
                        showTips("手机格式有误，请重新输入");
                    } else {
                        if (!s.toString().equals(longinNum)) {
                            isMsgCodeOk = false;
                        }
                        longinNum = s.toString();
                        isPhoneOk = true;
                        isGoNext();
                        tvRegisterYzcode.setEnabled(true);
                        tvRegisterYzcode.setTextColor(ContextCompat.getColor(mContext, R.color.main_blue));
                    }
                } else {
                    // Any other non-empty length disables the code button with yzm_textcolor and
                    // calls cancel and reSet on a CountDownTimerUtils bound to the same button.
                    isPhoneOk = false;
                    isGoNext();
                    tvRegisterYzcode.setEnabled(false);
                    tvRegisterYzcode.setTextColor(ContextCompat.getColor(mContext, R.color.yzm_textcolor));
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvRegisterYzcode, 60000L, 1000L);
                    mCountDownTimerUtils.cancel();
                    mCountDownTimerUtils.reSet();
                }
            } else {
                // An emptied field hides the clear icon, clears isPhoneOk and runs the same timer
                // cancel and reSet; the code button's enabled state is not changed here.
                ivPhoneDele.setVisibility(View.GONE);
                isPhoneOk = false;
                isGoNext();
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvRegisterYzcode, 60000L, 1000L);
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils.reSet();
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
        public void afterTextChanged(Editable s) {
            // Debounce: each edit first cancels a pending check, and only a length of exactly 6
            // schedules delayRun after 800 ms. Typing a sixth character and then a seventh within
            // 800 ms cancels the check and schedules none.
            if (delayRun != null) {
                handler.removeCallbacks(delayRun);
            }
            if (s.toString().length() == 6) {
                handler.postDelayed(delayRun, 800L);
            }

        }
    }

    // 延时执行
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Reads the field when it runs, not the text that scheduled it, and skips the check
            // when either the number or the code is empty.
            String msgCode = etRegisterYz.getText().toString().trim();
            if (!TextUtils.isEmpty(longinNum)
                    && !TextUtils.isEmpty(msgCode)) {
                checkMsg(msgCode);
            }
        }
    };


    public void isGoNext() {
        // All four flags must hold; for example a valid phone, a verified code and a 6-character
        // password with a 1-character name still leave the button grey and disabled.
        if (isPsdOk && isPhoneOk && isMsgCodeOk & isNameOk) {
            buRegisterNext.setEnabled(true);
            buRegisterNext.setBackgroundResource(R.drawable.selector_login_bt);
        } else {
            buRegisterNext.setEnabled(false);
            buRegisterNext.setBackgroundResource(R.drawable.shape_button_gray);
        }
    }

    /**
     * The checkYZMCode result sets isMsgCodeOk and reruns isGoNext; on failure the message also
     * goes to the top tip bar.
     */
    private void checkMsg(String msgCode) {
        final RequestDataUtils.onRequestDataListener listener = new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                isMsgCodeOk = true;
                isGoNext();
            }

            @Override
            public void onFailed(String msg) {
                isMsgCodeOk = false;
                isGoNext();
                showTips(rlTopView, tvTips,  msg);
            }
        };
        RequestDataUtils.checkYZMCode(longinNum, msgCode, listener);

    }

    private class passwordListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty password shows the eye icon and has CommonUtils.setSelectionEnd
            // applied to the field; 6 or more characters set isPsdOk.
            if (!(s.length() < 1)) {
                ivPassswordOpenClose.setVisibility(View.VISIBLE);
                CommonUtils.setSelectionEnd(etRegisterPassword);
                if (s.length() >= 6) {
                    isPsdOk = true;
                    isGoNext();
                } else {
                    isPsdOk = false;
                    isGoNext();
                }
            } else {
                ivPassswordOpenClose.setVisibility(View.GONE);
                isPsdOk = false;
                isGoNext();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops delayRun when the screen is destroyed; the null check in afterTextChanged then
        // skips removeCallbacks.
        if (delayRun != null) {
            delayRun = null;
        }
    }

    private class nameListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A name needs at least 2 characters after filtering; the filters in exitNameSetting
            // already cap it at 12.
            if (s.length() >= 2) {
                isNameOk = true;
                isGoNext();
            } else {
                isNameOk = false;
                isGoNext();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Saved on every change, so the stored "name" follows the field's trimmed text,
            // including an empty string after clearing.
            String name = et_register_name.getText().toString().trim();
            SharedPreferencesUtils.saveData(mContext, "name", name);
        }
    }
}
