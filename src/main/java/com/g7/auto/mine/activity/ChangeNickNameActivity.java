/*
 * Lets the user edit a nickname and send it to the account service. initData fills the field from
 * the "nickName" intent extra and puts the cursor at the end, and a text watcher shows the clear
 * icon and submit text only while the field holds text. Tapping submit stores the trimmed text in
 * nickName and sends it with the stored "uid" through DenebRequest. On success the name is written
 * to shared preferences under "nickname", a toast is shown, and the screen closes one second
 * later.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeNickNameActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.rl_register_phonenum)
    RelativeLayout rlRegisterPhonenum;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;

    /**
     * Trimmed text captured at submit time; both the request and the success handler read it, so
     * it is set before updateUserNickName runs.
     */
    private String nickName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public Object newPresenter() {
        // No presenter is created; this screen makes its request directly.
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("设置昵称");
        // The watcher fires on every change, including the setText done in initData, so a preset
        // nickname shows the controls at once.
        etNickname.addTextChangedListener(new onTextChangedListener());
    }

    @OnClick({R.id.iv_phone_dele, R.id.iv_back, R.id.text_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_dele:
                etNickname.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_select:
                // Trimming means input "  Tom " is sent and saved as "Tom".
                nickName = etNickname.getText().toString().trim();
                updateUserNickName();
                break;
            default:
                break;
        }
    }
    /**
     * 网络请求修改用户昵称
     */
    private void updateUserNickName() {
        // The user id comes from the "uid" preference, defaulting to an empty string when it was
        // never saved.
        String userId = SharedPreferencesUtils.getData(mContext, "uid", "");

        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("userId", userId));
        paramList.add(new Parameter("nickName", nickName));
        // The listener is wrapped in OnHttpResponseListenerImpl before being handed to the
        // request; only the success callback does work here.
        DenebRequest.I.call("g7auto-account.account.updateUserNickName", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                updataNickNameSuccess();
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {

            }
        }));
    }

    private void updataNickNameSuccess() {
        Logger.e("nicke==" + nickName);
        // Later readers of the "nickname" preference see the new value without another request.
        SharedPreferencesUtils.saveData(mContext, "nickname", nickName);//更新sp里的昵称
        ToastUtil.show("修改成功");
        // The Handler binds to the thread running this callback, and finish runs 1000 ms after the
        // toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String nickName = getIntent().getStringExtra("nickName");
            etNickname.setText(nickName);
            // The cursor goes to the end of the preset text, e.g. index 4 for "Anna".
            etNickname.setSelection(nickName.length());
        }
    }

    private class onTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // One or more characters shows the clear icon and submit text; clearing the field
            // hides both.
            if (charSequence.length() >= 1) {
                ivPhoneDele.setVisibility(View.VISIBLE);
                textSelect.setVisibility(View.VISIBLE);
            } else {

                textSelect.setVisibility(View.GONE);
                ivPhoneDele.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
