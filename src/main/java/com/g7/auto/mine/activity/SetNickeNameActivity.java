/*
 * Final registration step. A single nickname field has a watcher that enables the finish button
 * while it holds text, and a finish click passes the trimmed nickname to
 * SettNickNamePresenter.createUser. createUserSuccess shows a tip, stores first_create = true in
 * SharedPreferences and one second later opens LoginHomeActivity and closes this screen.
 * createUserFail shows the given message in the same tip bar.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.g7.auto.mine.presenter.SettNickNamePresenter;
import com.g7.auto.util.SharedPreferencesUtils;

public class SetNickeNameActivity extends BaseActivity<SettNickNamePresenter> {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.bu_finsh)
    Button buFinsh;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_register_phonenum)
    RelativeLayout rlRegisterPhonenum;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    /**
     * Created only on success, to post the delayed navigation.
     */
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setnick;
    }

    @Override
    public SettNickNamePresenter newPresenter() {
        return new SettNickNamePresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("设置昵称");
        etNickname.addTextChangedListener(new onTextChangedListener());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.bu_finsh, R.id.iv_back, R.id.iv_phone_dele})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_dele:
                etNickname.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            //完成注册信息
            case R.id.bu_finsh:
                // The trim happens here, after the watcher's length check: a nickname of only
                // spaces enables the button but reaches createUser as an empty string.
                String nickName = etNickname.getText().toString().trim();
                getPresenter().createUser(nickName);
                break;
            default:
                break;
        }
    }

    public void createUserSuccess() {
        showTips(rlTopView, tvTips, "注册成功");
        // The flag is saved before the delay, so it is stored even if the screen is left within
        // that second.
        SharedPreferencesUtils.saveData(mContext, "first_create", true);
        handler = new Handler();
        // After 1000 ms the login home screen starts and this one finishes, so Back does not
        // return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(LoginHomeActivity.class);
                finish();
            }
        }, 1000L);
    }

    public void createUserFail(String msg) {
        showTips(rlTopView, tvTips, msg);
    }

    private class onTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length 1 or more enables the button with selector_login_bt and shows the clear icon;
            // length 0 greys it out and hides the icon.
            if (s.length() >= 1) {
                buFinsh.setEnabled(true);
                ivPhoneDele.setVisibility(View.VISIBLE);
                buFinsh.setBackgroundResource(R.drawable.selector_login_bt);
            } else {
                buFinsh.setEnabled(false);
                buFinsh.setBackgroundResource(R.drawable.shape_button_gray);
                ivPhoneDele.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
