/*
 * Collects a new channel's name, notice and optional password, then submits them to the voice
 * service to create the channel. Clicks open separate editor screens, and each time this screen
 * restarts it reads the values back from shared preferences under the create_channel_* keys.
 * onDestroy deletes those keys. The confirm button disables itself and shows a loading dialog
 * before createChannel builds a ChanInfo from the cached values. A zero result code opens
 * CreateChannelSuccessActivity with the returned data and closes this screen, while a non-zero
 * code or an HTTP error re-enables the button and reports the problem.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.LoadingDialog;
import com.g7.auto.view.SwitchButton;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.bean.ChanInfoResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;

public class CreateChannelActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_channel_name)
    TextView tvChannelName;
    @BindView(R.id.tv_channel_notice)
    TextView tvChannelNotice;
    @BindView(R.id.iv_go_channel_notice)
    ImageView ivGoChannelNotice;
    @BindView(R.id.tv_channel_psd)
    TextView tvChannelPsd;
    @BindView(R.id.rl_channel_psd)
    RelativeLayout rlChannelPsd;
    @BindView(R.id.tv_channel_notice_show)
    TextView tvChannelNoticeShow;
    /**
     * Cached preference values that createChannel reads; onRestart is the only place they are
     * assigned, so they stay null until the screen has restarted at least once.
     */
    private String channelName, channelNotice, channelPsd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_channel;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        textSelect.setText("确定");
        tvBarTitle.setText("创建频道");
        // The password row's visibility follows the switch, and createChannel checks that
        // visibility, so switching off drops a stored password from the request without erasing
        // it.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rlChannelPsd.setVisibility(View.VISIBLE);
                } else {
                    rlChannelPsd.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        super.onResume();
        // Re-read on every return from an editor screen; the empty-string default marks a value
        // that has not been set.
        channelName = SharedPreferencesUtils.getData(mContext, "create_channel_name", "");
        channelNotice = SharedPreferencesUtils.getData(mContext, "create_channel_notice", "");
        channelPsd = SharedPreferencesUtils.getData(mContext, "create_channel_psd", "");

        // The confirm button is shown only while a name is stored and hidden when it is empty.
        if (!TextUtils.isEmpty(channelName)) {
            textSelect.setVisibility(View.VISIBLE);
            tvChannelName.setText(channelName);
            tvChannelName.setTextColor(getResources().getColor(R.color.channel_text_color));
        } else {
            textSelect.setVisibility(View.GONE);
        }
        // A non-empty notice swaps the placeholder label for the display view; an empty notice
        // leaves the views unchanged rather than restoring the placeholder.
        if (!TextUtils.isEmpty(channelNotice)) {
            ivGoChannelNotice.setVisibility(View.VISIBLE);
            tvChannelNotice.setVisibility(View.GONE);
            tvChannelNoticeShow.setVisibility(View.VISIBLE);
            tvChannelNoticeShow.setText(channelNotice);
            tvChannelNoticeShow.setTextColor(getResources().getColor(R.color.channel_text_color));
        }
        if (!TextUtils.isEmpty(channelPsd)) {
            tvChannelPsd.setText(channelPsd);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_channel_name, R.id.iv_back, R.id.tv_channel_notice, R.id.iv_go_channel_notice, R.id.tv_channel_psd, R.id.text_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_channel_name:
                startActivity(SetChannelNameActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_channel_notice:
                startActivity(SetChannelNoticeActivity.class);
                break;
            case R.id.iv_go_channel_notice:
                startActivity(SetChannelNoticeActivity.class);
                break;
            case R.id.tv_channel_psd:
                startActivity(SetChannelPsdActivity.class);
                break;
            case R.id.text_select:
                // Disabled before the request so repeated taps cannot send a second create call;
                // both failure paths in createChannel turn it back on.
                textSelect.setEnabled(false);
                LoadingDialog.showDialogForLoading(mContext, "正在创建频道", true);
                createChannel();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.cancelDialogForLoading();

        // Removing the keys makes the next creation start blank; this runs on every destroy,
        // including the finish that follows a successful create.
        SharedPreferencesUtils.deltetData(mContext, "create_channel_name");
        SharedPreferencesUtils.deltetData(mContext, "create_channel_notice");
        SharedPreferencesUtils.deltetData(mContext, "create_channel_psd");
    }

    public void createChannel() {
        // Owner id comes from the "uid" preference and is an empty string when that key is absent.
        String usrId = SharedPreferencesUtils.getData(mContext,"uid","");
        //所有参数创建
        ChanInfo chanInfo = new ChanInfo();
        chanInfo.setName(channelName);
        chanInfo.setType(1);
        // A password is sent only when the row is visible and a non-empty password is stored;
        // otherwise the field is left unset.
        if (rlChannelPsd.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(channelPsd)) {
            chanInfo.setPassword(channelPsd);
        }
        // An empty notice is not sent, so the channel is created without a detail.
        if (!TextUtils.isEmpty(channelNotice)) {
            chanInfo.setDetail(channelNotice);
        }
        G7AutoVoiceService.ChanInfoService.createChan(usrId, chanInfo, new G7AutoVoiceHttpListener<ChanInfoResponseHelper>() {
            @Override
            public void onHttpSuccess(ChanInfoResponseHelper helper) {
                LoadingDialog.cancelDialogForLoading();
                // Code 0 means the server created the channel; the flag records that, and the
                // returned data is passed on.
                if (helper.getCode() == 0) {
                    FlagUtils.setIsCreateChannelSuccess(true);
                    Intent intent = new Intent(mContext, CreateChannelSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    // Stored under "data", the key CreateChannelSuccessActivity.initData reads
                    // back.
                    bundle.putSerializable("data", helper.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    textSelect.setEnabled(true);
                    createChannelFail(helper.getMessage());
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // On a transport error the dialog is closed and the button re-enabled, and the
                // exception message is shown as a toast instead of in the tips bar.
                LoadingDialog.cancelDialogForLoading();
                textSelect.setEnabled(true);
                Logger.e("创建频道失败...");
                ToastUtil.show(e.getMessage());

            }
        });
    }


    /**
     * Shows the server's message in the top tips bar via BaseActivity.showTips.
     */
    public void createChannelFail(String msg) {
        showTips(rlTopView, tvTips, msg);
    }

}
