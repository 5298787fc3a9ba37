/*
 * Push-to-talk screen for the business channel. Touches on the microphone view call downState and
 * upState with fromScreen true, which also post KEY_UI_DOWN or KEY_UI_UP under the KEY_EVENT tag.
 * KEY_PTT_DOWN and KEY_PTT_UP events on that tag call them with false, so nothing is posted back.
 * The talk timer and spectrum lines start only on USER_SPEAKING_START and stop in upState. A popup
 * seek bar sets the music stream volume and hides after five seconds.
 */
package com.g7.auto.home.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseFragment;
import com.g7.auto.base.RxBus;
import com.g7.auto.interfaces.UploadUserInfoManager;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.DensityUtil;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.view.BusinessMicView;
import com.g7.auto.view.SpectrumView;

import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * 车队频道的对讲页: 按住说话、计时与音量条、音量调节, 与私人频道页对应
 */
public class BusinessChannelMicFragment extends BaseFragment {
    @BindView(R.id.tv_business_time)
    TextView tvBusinessTime;
    @BindView(R.id.tv_business_down_say)
    TextView tvBusinessDownSay;
    @BindView(R.id.iv_business_bg)
    BusinessMicView ivBusinessBg;
    @BindView(R.id.vv_business_line_left)
    SpectrumView vvLineLeft;
    @BindView(R.id.vv_business_line_right)
    SpectrumView vvLineRight;
    @BindView(R.id.sound_adjust)
    ImageButton mSoundAdjustBtn;

    private AudioManager mAudioManager;
    private PopupWindow pWindow;
    private SeekBar mSeekBar;
    /**
     * Tied to the main looper, so the timer and popup runnables run on the UI thread;
     * onDestroyView clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Start of the current talk, taken from elapsedRealtime so wall-clock changes do not affect
     * the count.
     */
    private long elapsedRealtime;
    private final Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since startTalk, shown as minutes and seconds. 125 seconds gives
            // 02:05, and hours are dropped, so 3725 seconds also gives 02:05.
            int time = (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000);
            tvBusinessTime.setText(String.format(Locale.CHINA, "%02d:%02d", time % 3600 / 60, time % 60));
            // Reposts itself every second until upState, startTalk or onDestroyView removes it.
            mHandler.postDelayed(this, 1000);
        }
    };
    private final Runnable mHidePopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted five seconds after the popup opens or after the user releases the seek bar.
            pWindow.dismiss();
        }
    };

    public static BusinessChannelMicFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        BusinessChannelMicFragment fragment = new BusinessChannelMicFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_business_channel_mic;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.seekbar_popup_window, null);
        pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 45), true);
        pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_identify_code_normal));
        mSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // The bar's range equals the music stream's volume steps, so a progress value is a volume
        // index; with a maximum of 15, the bar runs from 0 to 15.
        mSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when onViewClick calls setProgress with a different value;
                // FLAG_PLAY_SOUND plays the volume feedback tone.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mHidePopupRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(mHidePopupRunnable, 5000);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ivBusinessBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up actions are handled; moves and other actions change nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downState(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upState(true);
                }
                return false;
            }
        });
        // Events arrive on the main thread through mRxManager, which BaseFragment clears in
        // onDestroy; downState and upState post to the same tag.
        mRxManager.on("KEY_EVENT", new Consumer<Integer>() {
            @Override
            public void accept(Integer event) {
                switch (event) {
                    case VoiceUtils.KEY_SCO_CONNECTED:
                        tvBusinessDownSay.setText("按住对讲机说话");
                        // Disabling the view also stops the touch listener above, because Android
                        // calls OnTouchListener only for enabled views. While SCO is connected,
                        // only hardware key events drive talking.
                        ivBusinessBg.setEnabled(false);
                        break;
                    case VoiceUtils.KEY_SCO_DISCONNECTED:
                        tvBusinessDownSay.setText("按住说话");
                        ivBusinessBg.setEnabled(true);
                        break;
                    case VoiceUtils.KEY_PTT_DOWN:
                        downState(false);
                        break;
                    case VoiceUtils.KEY_PTT_UP:
                        upState(false);
                        break;
                    case VoiceUtils.USER_SPEAKING_START:
                        // Both checks are needed: the business channel must be current and the key
                        // still held, so a start event that arrives after release does not start
                        // the timer.
                        if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL && VoiceUtils.getKeyStatus()) {
                            startTalk();
                        }
                        break;
                    case VoiceUtils.GRAB_MIC_FAILED:
                        if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL && VoiceUtils.getKeyStatus()) {
                            ivBusinessBg.setBackgroundResource(R.mipmap.intercom_business_2);
                            tvBusinessDownSay.setText("其他人在讲话");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 按下: 有车队频道时请求说话 */
    private void downState(boolean fromScreen) {
        // Set before the channel check, so later speaking events see the key as held even when no
        // channel exists.
        VoiceUtils.setKeyStatus(true);
        if (VoiceUtils.isCurrentChannelIDExist()) {
            if (fromScreen) {
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_DOWN);
            }
            tvBusinessDownSay.setVisibility(View.GONE);
            ivBusinessBg.setBackgroundResource(R.mipmap.intercom_business_3);
        }
    }

    /** 松开: 停止说话 */
    private void upState(boolean fromScreen) {
        VoiceUtils.setKeyStatus(false);
        if (VoiceUtils.isCurrentChannelIDExist()) {
            if (fromScreen) {
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_UP);
            }
            tvBusinessTime.setVisibility(View.GONE);
            tvBusinessDownSay.setVisibility(View.VISIBLE);
            tvBusinessDownSay.setText(VoiceUtils.getBTScoStatus() ? "按住对讲机说话" : "按住说话");
            ivBusinessBg.setBackgroundResource(R.mipmap.intercom_business_1);
        }
        // Runs whether or not a channel exists, so a timer or spectrum started earlier is always
        // stopped on release.
        mHandler.removeCallbacks(mTimeRunnable);
        vvLineLeft.setVisibility(View.GONE);
        vvLineRight.setVisibility(View.GONE);
        vvLineLeft.stop();
        vvLineRight.stop();
    }

    private void startTalk() {
        // The count restarts from zero, and the old runnable is removed first so only one copy
        // ticks.
        elapsedRealtime = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTimeRunnable);
        // post runs the first tick at once, showing 00:00.
        mHandler.post(mTimeRunnable);
        tvBusinessTime.setVisibility(View.VISIBLE);
        tvBusinessDownSay.setVisibility(View.GONE);
        vvLineLeft.setVisibility(View.VISIBLE);
        vvLineRight.setVisibility(View.VISIBLE);
        vvLineLeft.start(0);
        vvLineRight.start(1);
    }

    @OnClick({R.id.sound_adjust, R.id.ll_private_channel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.sound_adjust:
                // Synced to the current volume before showing, since the volume may have changed
                // elsewhere.
                mSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                pWindow.showAtLocation(view, Gravity.TOP, 0, CommonUtils.getStatusBarHeight(mContext));
                mHandler.removeCallbacks(mHidePopupRunnable);
                mHandler.postDelayed(mHidePopupRunnable, 5000);
                break;
            case R.id.ll_private_channel:
                UploadUserInfoManager.getInstance().gotoHome(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the timer and any pending popup hide, so neither runs after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
