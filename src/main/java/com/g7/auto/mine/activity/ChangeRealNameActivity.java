/*
 * Lets the user edit a real name and send it to the account service. initData preloads the
 * "realName" intent extra when it is non-empty, and a text watcher shows the clear icon and submit
 * text only while the field holds text. Submitting reads the trimmed field and sends it with the
 * stored "uid" through DenebRequest. The success callback saves the name under two preference keys
 * and closes the screen after 1.5 seconds. The error callback logs the exception and shows a
 * failure toast.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ChangeRealNameActivity extends BaseActivity {
    @BindView(R.id.rl_top_view)
    RelativeLayout             rlTopView;
    @BindView(R.id.tv_tips)
    TextView                   tvTips;
    @BindView(R.id.iv_real_name_dele)
    ImageView                  ivRealNameDele;
    @BindView(R.id.et_realname)
    EditText                   etRealname;
    @BindView(R.id.text_select)
    TextView                   textSelect;
    @BindView(R.id.rl_register_phonenum)
    RelativeLayout             rlRegisterPhonenum;
    @BindView(R.id.iv_back)
    ImageButton                ivBack;
    @BindView(R.id.tv_bar_title)
    TextView                   tvBarTitle;
    @BindView(R.id.ib_bar_more)
    ImageButton                ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout             rlAppBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    public Object newPresenter() {
        // No presenter is created; the request is made directly from changeRealName.
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("修改姓名");
        // The watcher also runs for the setText in initData, so a preloaded name shows the
        // controls immediately.
        etRealname.addTextChangedListener(new onTextChangedListener());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String realName = getIntent().getStringExtra("realName");
            // A missing or empty extra returns early, so setText and setSelection never run and
            // the field keeps its layout default.
            if (TextUtils.isEmpty(realName))
                return;
            etRealname.setText(realName);
            // setSelection reads the field's own length after setText, placing the cursor at the
            // end, e.g. position 3 for "Lee".
            etRealname.setSelection(etRealname.length());
        }
    }

    @OnClick({ R.id.iv_back, R.id.iv_real_name_dele, R.id.text_select })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_real_name_dele:
                etRealname.setText("");
                break;
            case R.id.text_select:
                changeRealName();
                break;
            default:
                break;

        }
    }

    private void changeRealName() {
        // The user id is read from the "uid" preference with an empty-string default.
        String userId = SharedPreferencesUtils.getData(mContext, "uid", "");
        // realName is final so the anonymous callback can capture it; it holds the trimmed value,
        // e.g. " Lee " becomes "Lee".
        final String realName = etRealname.getText().toString().trim();

        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("userId", userId));
        paramList.add(new Parameter("realName", realName));
        DenebRequest.I.call("g7auto-account.account.updateUserRealName", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, Object resultData) {
                ToastUtil.show(R.string.channge_success);
                // The same name is written under both "change_name" and "name", so code reading
                // either key sees the update.
                SharedPreferencesUtils.saveData(mContext,"change_name",realName);
                SharedPreferencesUtils.saveData(mContext,"name",realName);
                // finish is delayed 1500 ms after the success toast, on a Handler bound to the
                // callback's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // On failure the screen stays open with the entered text still in the field.
                Logger.e(e.toString());
                ToastUtil.show(R.string.channge_fail);
            }
        }));
    }

    private class onTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One or more characters shows the submit text and clear icon; an empty field hides
            // both.
            if (s.length() >= 1) {
                textSelect.setVisibility(View.VISIBLE);
                ivRealNameDele.setVisibility(View.VISIBLE);
            } else {
                textSelect.setVisibility(View.GONE);
                ivRealNameDele.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
