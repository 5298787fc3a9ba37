/*
 * Screen where the user types a new password and submits it to SetPsdPresenter.resetPsd, together
 * with the phone number and msgcode read from shared preferences. A TextWatcher attached in
 * initView keeps the finish button disabled and grey until the input has at least six characters.
 * The same watcher shows the show/hide icon only while the field is non-empty. Tapping the icon
 * flips isPsdOpen and switches the field between plain and masked text. The presenter reports back
 * through resetPsdSuccess or resetPsdFail, and both put a message in the top tips view.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.g7.auto.util.SharedPreferencesUtils;

/**
 * 重置密码
 */
public class SetPasswordActivity extends BaseActivity<SetPsdPresenter> {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.iv_passsword_open_close)
    ImageView ivPassswordOpenClose;
    @BindView(R.id.rl_rigster_password)
    RelativeLayout rlRigsterPassword;
    @BindView(R.id.bu_finsh)
    Button buFinsh;

    /**
     * False means the password is masked. Each tap on the eye icon flips this flag, and the icon
     * and the transformation method are set to match the new value.
     */
    private boolean isPsdOpen = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_psd;
    }

    @Override
    public SetPsdPresenter newPresenter() {
        return new SetPsdPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("重置密码");
        // The finish button's enabled state only changes through this watcher, so without it the
        // button would keep whatever state the layout gives it.
        etRegisterPassword.addTextChangedListener(new psdChangeListener());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @OnClick({R.id.iv_back, R.id.iv_passsword_open_close, R.id.bu_finsh})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_passsword_open_close:
                // While the text is shown in plain form the icon is eyes_close, and it goes back
                // to eyes_open when the text is masked again.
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
            case R.id.bu_finsh:
                // Leading and trailing spaces are dropped from the password before it is sent.
                String newPsd = etRegisterPassword.getText().toString().trim();
                // Both values default to an empty string when nothing was saved under "phone" or
                // "msgcode", and they are sent as is.
                String phone = SharedPreferencesUtils.getData(mContext, "phone", "");
                String msgcode = SharedPreferencesUtils.getData(mContext, "msgcode", "");
                getPresenter().resetPsd(phone, msgcode, newPsd);
                break;
        }
    }

    /**
     * 密码输入监听
     */
    private class psdChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length counts the untrimmed text. Typing "abc" (3) shows the icon but leaves the
            // button grey, "abcdef" (6) enables it, and clearing the field hides the icon and
            // disables the button again.
            int length = s.length();
            if (length >= 1) {
                ivPassswordOpenClose.setVisibility(View.VISIBLE);
                CommonUtils.setSelectionEnd(etRegisterPassword);
                if (length >= 6) {
                    buFinsh.setEnabled(true);
                    buFinsh.setBackgroundResource(R.drawable.selector_login_bt);
                } else {
                    buFinsh.setEnabled(false);
                    buFinsh.setBackgroundResource(R.drawable.shape_button_gray);
                }
            } else {
                ivPassswordOpenClose.setVisibility(View.GONE);
                buFinsh.setEnabled(false);
                buFinsh.setBackgroundResource(R.drawable.shape_button_gray);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * This only shows a message; the screen stays open after a successful change.
     */
    public void resetPsdSuccess() {
        showTips(rlTopView, tvTips, "更改成功");
    }

    public void resetPsdFail(String message) {
        showTips(rlTopView, tvTips, message);
    }
}
