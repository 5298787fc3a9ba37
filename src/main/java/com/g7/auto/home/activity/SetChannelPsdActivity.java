/*
 * Lets the user enter a channel password ("口令"), either for a new channel or for an existing one.
 * initData reads "isChange", "identifier" and an optional current password "psd". In edit mode it
 * shows the confirm button straight away, and it prefills the field whenever a password was
 * passed. A watcher shows the button only for inputs of at least four characters. On confirm,
 * create mode stores the trimmed password under "create_channel_psd"; edit mode uploads it and, on
 * success, records it in FlagUtils and closes after 1.5 seconds.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;

public class SetChannelPsdActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.et_channel_psd)
    EditText etChannelPsd;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;

    /**
     * The value taken from the field on confirm; psd below holds the value passed in by the
     * intent.
     */
    private String channelPsd;
    private boolean isChange;//默认为false，修改为true
    private int identifier;
    private String psd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setchannel_psd;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("频道口令");
        etChannelPsd.addTextChangedListener(new channelNameListener());
    }

    @OnClick({R.id.iv_back, R.id.text_select})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_select:
                // Trimmed here, while the watcher counts untrimmed characters, so "ab  " shows the
                // button but submits "ab".
                channelPsd = etChannelPsd.getText().toString().trim();
                if (isChange){
                    upDateChannelPsd();
                }
                else {
                    SharedPreferencesUtils.saveData(mContext, "create_channel_psd",channelPsd);
                    finish();
                }
                break;
        }
    }


    /**
     * Sends only the password: name and notice are null, the fifth argument is false and the sixth
     * is true.
     */
    private void upDateChannelPsd() {
        //修改接口
        RequestDataUtils.updateChannelInfo(identifier, null, null, channelPsd, false, true,
                new RequestDataUtils.onRequestDataListener() {

                    @Override
                    public void onSuccess() {
                        ToastUtil.show(R.string.channge_success);
                        // Recorded before the delayed finish, so the stored password matches the
                        // submitted one.
                        FlagUtils.setChangeChannelPsd(channelPsd);
                        upDateChannelPsdSuccess();
                    }

                    @Override
                    public void onFailed(String failMessage) {
                        ToastUtil.show(R.string.channge_fail);
                    }
                });
    }

    private void upDateChannelPsdSuccess() {
        // Keeps the screen open for 1.5 seconds after success, longer than the one second used by
        // the name and notice screens.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isChange = intent.getBooleanExtra("isChange", false);
            identifier = intent.getIntExtra("identifier", 0);
            psd = intent.getStringExtra("psd");
        }

        // In edit mode the button is shown at once, so the current password can be submitted
        // without being edited first.
        if (isChange){
            textSelect.setVisibility(View.VISIBLE);
        }

        // isEmpty is true for both null and "", so a missing extra leaves the field blank. If the
        // watcher is already attached, this setText runs it, and a password shorter than four
        // characters hides the button again.
        if (!TextUtils.isEmpty(psd)){
            etChannelPsd.setText(psd);
            etChannelPsd.setSelection(etChannelPsd.length());
        }

    }
    private class channelNameListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //输入长度不足4时隐藏确认按钮
            if (s.length() >= 4) {
                textSelect.setVisibility(View.VISIBLE);
            } else {
                textSelect.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
