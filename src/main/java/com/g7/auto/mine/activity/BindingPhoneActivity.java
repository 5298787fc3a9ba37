/*
 * Screen that links a phone number to a third-party sign-in, using the nickname, avatar url,
 * source, auth id and registration flag taken from the intent. Two text watchers keep two flags:
 * whether the phone field holds a valid 11-digit number, and whether a 6-digit SMS code was
 * accepted by the server. isGoNext enables the next button only when both flags are true. Next
 * passes the data to the presenter. BindingPhoneSuccess runs updataLogin, which either returns a
 * first-time auth to the login home or stores the session and leaves after one second.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import com.g7.auto.base.AppManager;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.mine.presenter.BindingPhonePresenter;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.CountDownTimerUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.mpush.android.MPush;

import java.util.Map;

public class BindingPhoneActivity extends BaseActivity<BindingPhonePresenter>{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.et_register_phonenum)
    EditText etRegisterPhonenum;
    @BindView(R.id.iv_phone_dele)
    ImageView ivPhoneDele;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.et_register_yz)
    EditText etRegisterYz;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_register_yzcode)
    TextView tvRegisterYzcode;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.rl_register_yzm)
    RelativeLayout rlRegisterYzm;
    @BindView(R.id.bu_register_next)
    Button buRegisterNext;
    @BindView(R.id.rl_register_phonenum)
    RelativeLayout rlRegisterPhonenum;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    private boolean isGetYZM;
    /**
     * Last phone number that passed the 11-digit check; code requests and code checks use this
     * value, not the field's current text.
     */
    private String longinNum;
    /**
     * isPhoneOk and isMsgCodeOk are the two gates read by isGoNext.
     */
    private boolean isPhoneOk;
    private String iconurl;
    private boolean isMsgCodeOk;
    /**
     * Created in initView and used by the code watcher to post delayRun; updataLogin replaces it
     * with a new Handler.
     */
    private Handler handler;
    private String nick_name;
    private String source;
    private String authid;
    /**
     * Chooses where a successful login goes: the main screen when true, otherwise back to the
     * previous screen.
     */
    private boolean isFromRegist;
    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public BindingPhonePresenter newPresenter() {
        return new BindingPhonePresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("绑定手机号");
        etRegisterPhonenum.addTextChangedListener(new phoneNumListener());
        etRegisterYz.addTextChangedListener(new msgCodeListener());
        handler = new Handler();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if(getIntent() != null) {
            nick_name = getIntent().getStringExtra("nick_name");
            iconurl = getIntent().getStringExtra("iconurl");
            source = getIntent().getStringExtra("source");
            // The auth id comes from the "uid" extra.
            authid = getIntent().getStringExtra("uid");
            isFromRegist = getIntent().getBooleanExtra("isFromRegist", false);
            Logger.e("=======authid===" + authid);
            Logger.e("=========meiiconurl===" + iconurl);
            Logger.e("BindingPhoneActivity source====" +source);
        }

        String phone = SharedPreferencesUtils.getData(mContext, "phone", "");
        if(!TextUtils.isEmpty(phone)){
            // setText fires phoneNumListener, so a saved valid 11-digit number immediately sets
            // longinNum and isPhoneOk.
            etRegisterPhonenum.setText(phone);  // 让光标跑到最后面
            etRegisterPhonenum.setSelection(phone.length());
        }
    }

    @OnClick({R.id.iv_phone_dele, R.id.tv_register_yzcode,R.id.bu_register_next,R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_phone_dele:
                etRegisterPhonenum.setText("");
                break;
            case R.id.bu_register_next:
                // Sends the field's trimmed text, which matches longinNum only when the current
                // number passed the check.
                String phonenum = etRegisterPhonenum.getText().toString().trim();
                Logger.e("authid======="+authid);
                getPresenter().bindingPhone(nick_name,iconurl,phonenum,source,authid);
                break;
            case R.id.tv_register_yzcode:
                // longinNum stays empty until a valid 11-digit number has been typed.
                if(TextUtils.isEmpty(longinNum)){
                    ToastUtil.show("手机号不能为空");
                    return;
                }
                if (!CommonUtils.checkPhoneNumber(longinNum)) {
                    ToastUtil.show("手机格式有误，请重新输入");
                    return;
                }
                //设置获取验证码的间隔事件，以及显示相关文字
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvRegisterYzcode, 60000, 1000);
                mCountDownTimerUtils.start();
                getMsgCode();
                break;
        }
    }

    private void getMsgCode() {
        RequestDataUtils.getYZM(longinNum, 1, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                isGetYZM = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                isGetYZM = false;
                // A failed request shows the server's message in the top tip view.
                showTips(rlTopView,tvTips,errorMsg);
            }
        });
    }


    /**
     * Called after every change to either flag, so the button always reflects both flags as they
     * currently stand.
     */
    public void  isGoNext(){
        if(isPhoneOk && isMsgCodeOk){
            buRegisterNext.setEnabled(true);
            buRegisterNext.setBackgroundResource(R.drawable.selector_login_bt);
        }else{
            buRegisterNext.setEnabled(false);
            buRegisterNext.setBackgroundResource(R.drawable.shape_button_gray);
        }
    }
    private class msgCodeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Debounce: every edit cancels the pending check, so only a code left unchanged for
            // 800 ms is sent.
            if(delayRun != null){
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
            }
            // Only an exact length of 6, counted before trimming, schedules a check; for example,
            // typing a sixth digit and deleting it within 800 ms sends nothing.
            if (charSequence.toString().length() == 6){
                handler.postDelayed(delayRun, 800);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            String msgCode = etRegisterYz.getText().toString().trim();
            // Skips the check while no valid phone number has been seen or the trimmed code is
            // empty.
            if(!TextUtils.isEmpty(longinNum) && !TextUtils.isEmpty(msgCode)){
                checkMsg(msgCode);
            }
        }
    };

    private void checkMsg(String msgCode) {
        RequestDataUtils.checkYZMCode(longinNum, msgCode, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                isMsgCodeOk = true;
                isGoNext( );
            }

            @Override
            public void onFailed(String errorMsg) {
                // A rejected code disables the next button again and shows the server's message.
                isMsgCodeOk = false;
                isGoNext();
                showTips(rlTopView,tvTips,errorMsg);
            }
        });
    }

    private class phoneNumListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //没有输入时，隐藏删除按钮并重置倒计时
            if(TextUtils.isEmpty(charSequence)){
                ivPhoneDele.setVisibility(View.GONE);
                isPhoneOk = false;
                isGoNext();
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvRegisterYzcode, 60000, 1000);
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils.reSet();
            }else{
                ivPhoneDele.setVisibility(View.VISIBLE);
                // Only 11-character input is tested; an 11-character string that fails
                // checkPhoneNumber leaves the flags as the previous edit set them.
                if(charSequence.length()==11){
                    if(CommonUtils.checkPhoneNumber(charSequence.toString())) {
                        // A code verified for an earlier number does not carry over, so changing
                        // the number forces a new check.
                        if (!charSequence.toString().equals(longinNum)) {
                            isMsgCodeOk = false;
                        }
                        longinNum = charSequence.toString();
                        isPhoneOk = true;
                        isGoNext();
                        tvRegisterYzcode.setEnabled(true);
                        tvRegisterYzcode.setTextColor(ContextCompat.getColor(mContext,R.color.main_blue));
                    }
                }else{
                    isPhoneOk = false;
                    isGoNext();
                    tvRegisterYzcode.setEnabled(false);
                    tvRegisterYzcode.setTextColor(ContextCompat.getColor(mContext,R.color.yzm_textcolor));
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Entry point for a successful bind; it starts the post-bind login check.
     */
    public void BindingPhoneSuccess() {
        updataLogin();
    }

    private void updataLogin() {
        // Asks whether this auth id and source are signing in for the first time, and handles the
        // answer in the callback.
        RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
            @Override
            public boolean getAuthFirst(boolean isAuthFirst, Map<String, String> userData) {
                Logger.e("isAuthFirst===="+isAuthFirst);
                if(isAuthFirst){
                    // A first-time auth clears the activity stack and opens the login home without
                    // storing any session data.
                    AppManager.getAppManager().finishAllActivity();
                    startActivity(LoginHomeActivity.class);
                }else {
                    ToastUtil.show("登录成功");
                    // The session fields are read from the userData map under the keys "phonenum",
                    // "id" and "token".
                    String phonenum = userData.get("phonenum");
                    String uid = userData.get("id");
                    String token = userData.get("token");
                    SharedPreferencesUtils.saveData(mContext,"first_create",true);
                    SharedPreferencesUtils.saveData(mContext,"weixin_login",true);
                    SharedPreferencesUtils.saveData(mContext,"phone",phonenum);
                    SharedPreferencesUtils.saveData(mContext,"uid",uid);
                    SharedPreferencesUtils.saveData(mContext,"token",token);
                    SharedPreferencesUtils.saveData(mContext,"source",source);
                    // The token is handed to the network client and the push account is bound to
                    // the uid.
                    DenebRequest.I.saveToken(token);
                    MPush.I.bindAccount(uid, null);

                    handler = new Handler();
                    // The exit runs one second after the success toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // From registration, the stack is cleared and the main screen opens;
                            // otherwise the success flag is stored and only this screen closes.
                            if(isFromRegist){
                                SharedPreferencesUtils.saveData(mContext,"first_create",true);
                                AppManager.getAppManager().finishAllActivity();
                                startActivity(MainActivity.class);
                            }else {
                                //绑定成功，关闭当前页面
                                SharedPreferencesUtils.saveData(mContext,"isbindingweixinsuccess",true);
                                finish();
                            }
                        }
                    },1000);
                }
                // The callback returns the same first-time flag it received.
                return isAuthFirst;
            }

            @Override
            public void getAuthFirStFail() {
                // On failure the screen stays open and only shows a network message.
                ToastUtil.show("网络无法连接，请确认后重试");
            }
        });
    }

    /**
     * Shows the presenter's error text as a toast, with no change to any state.
     */
    public void BindingPhoneFail(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

}
