/*
 * Lets the user enter a channel notice, either for a channel being created or for an existing one.
 * initData reads the "isChange", "identifier" and "channelDetail" extras and, in edit mode,
 * prefills the field with the channel's detail text. A watcher shows the confirm button once the
 * text has at least two characters. On confirm, create mode saves the trimmed notice under
 * "create_channel_notice" and closes. Edit mode uploads it with
 * RequestDataUtils.updateChannelInfo, records it in FlagUtils on success and closes one second
 * later. onCreate binds the annotated views and click handler with ButterKnife.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.voice.sdk.vo.ChanInfo;

public class SetChannelNoticeActivity extends BaseActivity {
    private String channelNotice;
    private boolean isChange;//默认为false，修改为true
    private ChanInfo channelDetail;//群聊数据
    /**
     * Defaults to 0 when the extra is missing, and is passed as the first argument of
     * updateChannelInfo.
     */
    private int identifier;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.et_channel_notice)
    EditText etChannelNotice;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setchannel_notice;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("频道公告");

        // The listener is registered here, while the extras and prefill are handled in initData.
        etChannelNotice.addTextChangedListener(new NoticeListener());
    }


    private class NoticeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //输入长度不足2时隐藏确认按钮
            if (s.length() >= 2) {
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
                // Trimmed before branching, so the saved preference and the upload get the same
                // text.
                channelNotice = etChannelNotice.getText().toString().trim();
                if (!isChange){
                    SharedPreferencesUtils.saveData(mContext, "create_channel_notice",channelNotice);
                    finish();
                }
                else {
                    upDateChannelNotice();
                }
                break;
        }
    }


    /**
     * Sends only the notice: name and password are null, the fifth argument is true and the sixth
     * is false.
     */
    private void upDateChannelNotice() {
        //修改接口
        RequestDataUtils.updateChannelInfo(identifier, null, channelNotice, null, true, false,
                new RequestDataUtils.onRequestDataListener() {

                    @Override
                    public void onSuccess() {
                        // The success toast is shown here, before the delayed finish.
                        ToastUtil.show(R.string.channge_success);
                        FlagUtils.setChangeChannelNotic(channelNotice);
                        upDateChannelNoticeSuccess();
                    }

                    @Override
                    public void onFailed(String failMessage) {
                        ToastUtil.show(R.string.channge_fail);
                    }
                });
    }

    private void upDateChannelNoticeSuccess() {
        // Waits one second after success before closing the screen.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extras are read here rather than in initView. A missing intent leaves isChange
        // false, so the screen stays in create mode.
        Intent intent = getIntent();
        if (intent != null) {
            isChange = intent.getBooleanExtra("isChange", false);
            identifier = intent.getIntExtra("identifier", 0);
            channelDetail = (ChanInfo) getIntent().getSerializableExtra("channelDetail");

        }

        // Prefills with the channel's detail text and moves the caret to the end.
        if (isChange){
            etChannelNotice.setText(channelDetail.getDetail());
            etChannelNotice.setSelection(etChannelNotice.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity after
        // super.onCreate returns.
        ButterKnife.bind(this);
    }
}
