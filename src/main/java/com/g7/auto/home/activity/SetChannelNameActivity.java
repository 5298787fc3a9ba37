/*
 * Lets the user enter a channel name, either for a channel being created or for an existing one.
 * initView reads the intent extras "isChange", "identifier" and "channelDetail", prefills the
 * field when editing, and attaches a watcher that controls the confirm button. On confirm, create
 * mode stores the trimmed name in shared preferences under "create_channel_name" and closes at
 * once. Edit mode sends the name through RequestDataUtils.updateChannelInfo and, on success,
 * records it in FlagUtils and closes after one second.
 */
package com.g7.auto.home.activity;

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
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.voice.sdk.vo.ChanInfo;

public class SetChannelNameActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.et_channel_name)
    EditText etChannelName;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    /**
     * Set only when confirm is clicked, and read later by the success callback, so the recorded
     * name is the one that was submitted.
     */
    private String channelName;
    private boolean isChange;//默认为false，修改为true
    private ChanInfo channelDetail;//群聊数据
    /**
     * Defaults to 0 when the extra is absent, and is passed unchanged as the first argument of
     * updateChannelInfo.
     */
    private int identifier;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setchannel_name;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        isChange = getIntent().getBooleanExtra("isChange",false);
        identifier = getIntent().getIntExtra("identifier",0);
        channelDetail = (ChanInfo) getIntent().getSerializableExtra("channelDetail");

        tvBarTitle.setText("频道名称");

        // The field is prefilled only when editing and the channel data is present; setSelection
        // puts the caret after the last character.
        if (isChange && channelDetail!=null){
            etChannelName.setText(channelDetail.getName());
            etChannelName.setSelection(etChannelName.length());
        }

        // The watcher is attached after the prefill, so the prefilled text does not run it, and
        // the confirm button keeps its layout visibility until the first edit.
        etChannelName.addTextChangedListener(new channelNameListener());
    }

    private class channelNameListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //输入长度不足2时隐藏确认按钮
            if (s.toString().trim().length() >= 2) {
                textSelect.setVisibility(View.VISIBLE);
            } else {
                textSelect.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @OnClick({R.id.iv_back, R.id.text_select})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_select:

                // Trimmed once here, so the upload and the saved preference get the same value.
                channelName = etChannelName.getText().toString().trim();


                if (isChange){
                    uploadChannelInfo();
                }
                else {
                    SharedPreferencesUtils.saveData(mContext, "create_channel_name",channelName);
                    finish();
                }


                break;
        }
    }

    /**
     * Sends only the name, with empty strings for notice and password and both flags false; the
     * notice and password screens instead set the fifth and sixth arguments to true.
     */
    private void uploadChannelInfo() {
        //修改接口
        RequestDataUtils.updateChannelInfo(identifier, channelName, "", "", false, false,
                new RequestDataUtils.onRequestDataListener() {

                    @Override
                    public void onSuccess() {
                        // Recorded before the delayed finish, so the new name is already stored
                        // when the screen closes.
                        FlagUtils.setChangeChannelName(channelName);
                        uploadChannelNameSuccess();
                    }

                    @Override
                    public void onFailed(String failMessage) {
                        ToastUtil.show("修改失败，请重试");
                    }
                });

    }

    private void uploadChannelNameSuccess(){
        ToastUtil.show("修改成功");
        // Keeps the success toast on screen for one second before closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Left empty because all setup is done in initView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
