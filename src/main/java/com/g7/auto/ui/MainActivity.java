/*
 * Main screen with three bottom tabs (home, messages, mine), switched by showing one fragment and
 * hiding the other two inside fl_body. onCreate starts the intercom and voice services, and
 * onDestroy stops them together with push and the traffic timer. While the screen is between
 * onResume and onStop, the voice engine's provincial traffic option is disabled if the engine is
 * inited. Traffic counting starts on the first resume and is updated on each stop. Back presses go
 * through a two-press exit guarded by a static flag that a delayed handler message clears after
 * two seconds.
 */
package com.g7.auto.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.TabEntity;
import com.g7.auto.home.fragment.HomeTabFragment;
import com.g7.auto.interfaces.ScreenListener;
import com.g7.auto.message.MessageTabFragment;
import com.g7.auto.mine.MineTabFragment;
import com.g7.auto.service.intercom.G7VoiceService;
import com.g7.auto.service.intercom.ZmIntercomService;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.util.TrafficUtil;
import com.g7.auto.voice.sdk.G7AutoVoiceEngine;
import com.mpush.android.MPush;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    @BindView(R.id.fl_body)
    FrameLayout flBody;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.activity_main)
    RelativeLayout activityMain;


    /**
     * initTab reads titles and both icon arrays by the same index, so all three must keep the same
     * length and order. Each index also equals the position handled in switchTo.
     */
    private String[] mTitles = {"首页",  "消息", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.homepage_normal, R.mipmap.news_normal,
            R.mipmap.my_normal};
    private int[] mIconSelectIds = {
            R.mipmap.homepage_select, R.mipmap.news_select,
            R.mipmap.my_select};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private HomeTabFragment mHomeTabFragment;
    private MessageTabFragment mMessageTabFragment;
    private MineTabFragment mMineTabFragment;


    private ScreenListener screenListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("devlog","===================== onCreate ZmIntercomService =====================");
        // Both services are requested before super.onCreate. The stopService calls in onDestroy
        // are their matching stops.
        startService(new Intent(getApplicationContext(), ZmIntercomService.class));
        startService(new Intent(getApplicationContext(), G7VoiceService.class));

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Records traffic one last time before the services, push and the traffic timer are
        // stopped.
        TrafficUtil.updateTraffic(appIsActive);
        stopService(new Intent(getApplicationContext(), ZmIntercomService.class));
        stopService(new Intent(getApplicationContext(), G7VoiceService.class));
        MPush.I.stopPush();
        TrafficUtil.stopTimer();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initTab must run first, because initFragment ends with tabLayout.setCurrentTab on the
        // tab data set there.
        initTab();
        initFragment(savedInstanceState);

        Point size = CommonUtils.getSize(mContext);
        int width = size.x;
        int height = size.y;

        Logger.e("手机分辨率是：" + " 宽====" + width + "===高===" + height);
    }

    private void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            // TabEntity takes the selected icon before the unselected one, the reverse of the
            // field declaration order.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTo(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initFragment(Bundle savedInstanceState) {
        int currentTabPosition = 0;
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // 避免重叠
        if (savedInstanceState == null) {      /**解决屏幕迭代，fragment覆盖。**/
            mHomeTabFragment = new HomeTabFragment();
            mMessageTabFragment = new MessageTabFragment();
            mMineTabFragment = new MineTabFragment();
            mTransaction.add(R.id.fl_body, mHomeTabFragment, "mHomeTabFragment");
            mTransaction.add(R.id.fl_body, mMessageTabFragment, "mMessageTabFragment");
            mTransaction.add(R.id.fl_body, mMineTabFragment, "mMineTabFragment");
        } else {
            mHomeTabFragment = (HomeTabFragment) getSupportFragmentManager().findFragmentByTag("mHomeTabFragment");
            mMessageTabFragment = (MessageTabFragment) getSupportFragmentManager().findFragmentByTag("mMessageTabFragment");
            mMineTabFragment = (MineTabFragment) getSupportFragmentManager().findFragmentByTag("mMineTabFragment");
        }
        // Committed even when nothing was added. switchTo then opens its own transaction to set
        // visibility.
        mTransaction.commit();

        // Always starts on tab 0, even after recreation, and moves the tab indicator to match.
        switchTo(currentTabPosition);
        tabLayout.setCurrentTab(currentTabPosition);
    }

    /**
     * Shows the fragment at position and hides the other two; positions outside 0 to 2 leave
     * visibility unchanged. commitAllowingStateLoss avoids the IllegalStateException a plain
     * commit throws after state has been saved. The cost is that the change can be lost if the
     * activity is then restored.
     */
    private void switchTo(int position) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {

            case 0:
                transaction.show(mHomeTabFragment);
                transaction.hide(mMessageTabFragment);
                transaction.hide(mMineTabFragment);
                transaction.commitAllowingStateLoss();
                break;

            case 1:
                transaction.show(mMessageTabFragment);
                transaction.hide(mHomeTabFragment);
                transaction.hide(mMineTabFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                transaction.show(mMineTabFragment);
                transaction.hide(mHomeTabFragment);
                transaction.hide(mMessageTabFragment);
                transaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }




    /**
     * Static, so it is shared by all MainActivity instances. True means one back press is pending
     * within the two-second window.
     */
    private static boolean isExit = false;
    /**
     * Clears isExit when the delayed message from exit arrives; any message resets it.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private long startTotal;
    private long endTotal;
    private boolean isInitTraffic;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and never reaches the default handling, so exit alone
        // decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: a press at 0 ms shows the toast and schedules a reset at 2000 ms. A second press at
     * 1500 ms finds isExit true and finishes. A press at 2500 ms finds it cleared and shows the
     * toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.show("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        Logger.e("========onResume========");
        super.onResume();
        // Guarded by isInited. This disable and the enable in onStop are paired around the time
        // this screen is in the foreground.
        if (G7AutoVoiceEngine.I.isInited())
            G7AutoVoiceEngine.I.disableProvincialTraffic();
        // isInitTraffic limits initTraffic to the first onResume of this instance; later resumes
        // skip it.
        if (!isInitTraffic) {
            isInitTraffic = true;
            TrafficUtil.initTraffic();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so the push connection is checked on each return from
        // the stopped state.
        MPush.I.checkConnection();
    }

    @Override
    protected void onStop() {
        Logger.e("========onStop========");
        super.onStop();
        if (G7AutoVoiceEngine.I.isInited())
            G7AutoVoiceEngine.I.enableProvincialTraffic();
        // Traffic is updated on every stop, not only in onDestroy, so each trip to the background
        // records usage.
        TrafficUtil.updateTraffic(appIsActive);
    }


}
