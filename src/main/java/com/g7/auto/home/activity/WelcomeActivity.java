/*
 * A splash screen that shows one of three welcome images, picked at random, and after two seconds
 * sends the user on. The image index is chosen on a background thread and applied on the UI
 * thread. The delayed task reads the stored "weixin_login" flag. If it is set, the stored authid
 * and source go to RequestDataUtils.isAuthFirst, and the callback opens LoginHomeActivity or
 * MainActivity. Otherwise LoginUtil.login reports through mLoginListener. Every path finishes this
 * activity, so it does not stay on the back stack.
 */
package com.g7.auto.home.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import butterknife.BindView;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.mine.activity.LoginHomeActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.Logger;
import com.g7.auto.util.LoginUtil;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;

import java.util.Map;
import java.util.Random;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;
    /**
     * The index drawn in initWelcomePic ranges over 0..2, so this array must keep exactly three
     * entries to match the bound passed to nextInt.
     */
    private int[] welcomImages = {R.mipmap.welcome_one, R.mipmap.welcome_two, R.mipmap.welcome_three};
    /**
     * Written on the background thread before runOnUiThread is called, then read inside the posted
     * UI runnable.
     */
    private int result;
    /** Runs the redirect; what it still holds is dropped when the screen is destroyed. */
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        initWelcomePic();
        // The Handler is created on the main thread with the activity, so the redirect runnable
        // runs on the main looper 2000 ms after initView, unless the screen is left before.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to false when the key was never saved, so the first launch always takes
                // the LoginUtil.login branch.
                boolean isWeixinLogin = SharedPreferencesUtils.getData(mContext, "weixin_login", false);
                if (isWeixinLogin) {
                    loginWeiXin();
                } else {
                    LoginUtil.login(new mLoginListener());
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    private void initWelcomePic() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                 // nextInt(3) returns 0, 1 or 2; for example 2 selects welcome_three.
                 result = random.nextInt(3);

                // The view can only be changed on the UI thread, so the chosen resource is posted
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivWelcome.setBackgroundResource(welcomImages[result]);
                    }
                });


            }

        }).start();

    }

    /**
     * 联网去拉取最后一次登录请求
     */
    private void loginWeiXin() {
        // Both values default to an empty string when nothing was stored.
        String authid = SharedPreferencesUtils.getData(mContext, "authid", "");
        String source = SharedPreferencesUtils.getData(mContext, "source", "");
        RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
            @Override
            public boolean getAuthFirst(boolean isAuthFirst, Map<String, String> data) {

                Logger.e("isAuthFirst====" + isAuthFirst);
                if (isAuthFirst) {//如果为true 表示第一次授权
                    finish();
                    startActivity(LoginHomeActivity.class);

                } else {
                    // On a returning authorisation, the token and the "id" value are saved under
                    // "token" and "uid", and the token is handed to DenebRequest.I. The
                    // "weixin_login" flag is then set again, so the next launch takes this same
                    // path.
                    startActivity(MainActivity.class);
                    String uid = data.get("id");
                    Logger.e("uid===" + uid);
                    SharedPreferencesUtils.saveData(mContext, "token", data.get("token"));
                    SharedPreferencesUtils.saveData(mContext, "uid", data.get("id"));
                    DenebRequest.I.saveToken(data.get("token"));
                    SharedPreferencesUtils.saveData(mContext, "weixin_login", true);

                    finish();
                }
                // The flag is returned unchanged to whatever invoked the listener.
                return isAuthFirst;
            }

            @Override
            public void getAuthFirStFail() {
                // A failed lookup falls back to the login screen, the same as a first-time
                // authorisation.
                finish();
                startActivity(LoginHomeActivity.class);
            }
        });
    }

    private void goApp() {
    }

    /**
     * Receives the result of LoginUtil.login: success opens MainActivity and failure opens
     * LoginHomeActivity.
     */
    private class mLoginListener implements LoginUtil.OnLoginListener {
        @Override
        public void onLoginSuccess() {
            startActivity(MainActivity.class);
            finish();
        }

        @Override
        public void onLoginFail() {
            startActivity(LoginHomeActivity.class);
            finish();
        }
    }


}
