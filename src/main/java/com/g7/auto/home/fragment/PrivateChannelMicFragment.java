/*
 * Runs a push-to-talk screen for the private intercom channel. Screen touches on the mic view, and
 * PTT key events arriving on the "KEY_EVENT" RxBus topic, both feed downState and upState, which
 * set the key status in VoiceUtils and swap the mic artwork depending on whether Bluetooth SCO is
 * active. A USER_SPEAKING_START event that arrives while the key is held on the private channel
 * calls startTalk, which shows the spectrum lines and starts a one-second Timer whose mm:ss ticks
 * reach tvPrivateTime through MyHandler. A separate popup SeekBar sets the STREAM_MUSIC volume and
 * hides itself five seconds after the last interaction. The click handlers rely on initView having
 * created mAudioManager, pWindow and mSeekBar.
 */
package com.g7.auto.home.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.g7.auto.R;
import com.g7.auto.base.BaseFragment;
import com.g7.auto.base.RxBus;
import com.g7.auto.interfaces.UploadUserInfoManager;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.DensityUtil;
import com.g7.auto.util.Logger;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.HardWareView;
import com.g7.auto.view.PrivateMicView;
import com.g7.auto.view.SpectrumView;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PrivateChannelMicFragment extends BaseFragment {
	private static final String TAG = "PrivateChannelMicFragment";

	Unbinder unbinder;
	Unbinder unbinder1;
	@BindView(R.id.tv_private_time)
	TextView tvPrivateTime;
	@BindView(R.id.tv_private_down_say)
	TextView tvPrivateDownSay;
	@BindView(R.id.iv_private_bg)
	PrivateMicView ivPrivateBg;
	@BindView(R.id.rl_mic_bg)
	RelativeLayout rlMicBg;
	/**
	 * 计时工具类
	 */
	private Timer timer;
	/**
	 * 用来记录开始时的系统时间
	 */
	private long elapsedRealtime;
	/**
	 * 用于记录格式化后的时间格式
	 */
	private String timeFormat;
	@BindView(R.id.vv_line_left)
	SpectrumView vvLineLeft;
	@BindView(R.id.vv_line_right)
	SpectrumView vvLineRight;
	@BindView(R.id.cv_private_circle)
	CircleImageView cvPrivateCircle;
	@BindView(R.id.tv_private_channelname)
	TextView tvPrivateChannelname;
	@BindView(R.id.sound_adjust)
	ImageButton mSoundAdjustBtn;
	@BindView(R.id.ll_busin_channel)
	LinearLayout llBusinChannel;


	@Override
	public int getLayoutId() {
		return R.layout.item_private_channel_mic;
	}

	@Override
	public Object newPresenter() {
		return null;
	}

	/**
	 * Builds the volume popup once: a full-width, 45dp-tall focusable PopupWindow whose SeekBar
	 * runs from 0 to the stream's maximum volume and starts at the current volume.
	 */
	@Override
	public void initView() {
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		//调节音量弹窗
		View view = LayoutInflater.from(mContext).inflate(R.layout.seekbar_popup_window, null);
		int popuWindowSize = DensityUtil.dip2px(mContext, 45);
		pWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, popuWindowSize, true);
		pWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_identify_code_normal));
		mSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
		int mCurrVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSeekBar.setMax(mMaxVolume);
		mSeekBar.setProgress(mCurrVolume);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logger.d(TAG, "onProgressChanged progress: " + progress);
				// Programmatic setProgress calls in this class also land here, but they pass the
				// current volume, so the stream level stays the same.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logger.d(TAG, "onStartTrackingTouch");
				// Re-syncs the bar with the real volume in case it changed elsewhere, and cancels
				// the pending auto-dismiss so the popup stays open while the user drags.
				int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mSeekBar.setProgress(curVolume);
				mHandler.removeCallbacks(mSeekBarRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.d(TAG, "onStopTrackingTouch");
				mHandler.removeCallbacks(mSeekBarRunnable);
				// Restarts the 5000 ms countdown when the drag ends; removing the callback first
				// leaves only one dismiss pending.
				mHandler.postDelayed(mSeekBarRunnable, 5000);
			}
		});
	}

	@OnClick({R.id.ll_busin_channel})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.ll_busin_channel://业务频道
				UploadUserInfoManager.getInstance().gotoHome(true);
				break;
		}
	}

	/**
	 * Stores type under the "type" argument key, so it survives recreation of the fragment.
	 */
	public static PrivateChannelMicFragment newInstance(int type) {
		Bundle bundle = new Bundle();
		PrivateChannelMicFragment fragment = new PrivateChannelMicFragment();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Wires the screen-touch path and subscribes to bus key events here, so UI and hardware
		// PTT input both reach downState and upState.
		ivPrivateBg.setOnTouchListener(new ButtonListener());
		registerRxEventMsg();
	}

	/**
	 * Maps finger down and up on the mic view to downState(1) and upState(1); type 1 marks the
	 * touch path. Returning false leaves the event unconsumed.
	 */
	class ButtonListener implements View.OnTouchListener {


		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downState(1);
					break;
				case MotionEvent.ACTION_UP:
					upState(1);
					break;
			}
			return false;
		}

	}

	/**
	 * Marks the key as pressed even when no channel is current, but changes the UI only when a
	 * channel ID exists. Only touch input (type 1) posts KEY_UI_DOWN on the bus; type 2 comes from
	 * the KEY_PTT_DOWN bus event and posts nothing. Artwork variant 3 is picked according to the
	 * SCO state.
	 */
	private void downState(int type) {
		VoiceUtils.setKeyStatus(true);
		if (VoiceUtils.isCurrentChannelIDExist()) {
			if (type == 1) {
				RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_DOWN);
			}
			tvPrivateDownSay.setVisibility(View.GONE);
			if (VoiceUtils.getBTScoStatus()) {
				ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_bluetooth_3);
			} else {
				ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_3);
			}
		}

	}

	/**
	 * Clears the key status and, when a channel exists, restores the idle UI: it hides the
	 * spectrum lines and the timer, shows the prompt with SCO-specific text and variant-1 artwork,
	 * and resets elapsedRealtime. KEY_UI_UP is posted only for a touch release while neither SCO
	 * nor SPP is active.
	 */
	private void upState(int type) {
		VoiceUtils.setKeyStatus(false);
		if (VoiceUtils.isCurrentChannelIDExist()) {
			if (type == 1 && !VoiceUtils.getBTScoStatus() && !VoiceUtils.getSppStatus()) {
				RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_UI_UP);
			}
			vvLineLeft.setVisibility(View.GONE);
			vvLineRight.setVisibility(View.GONE);
			tvPrivateTime.setVisibility(View.GONE);
			tvPrivateDownSay.setVisibility(View.VISIBLE);
			if (VoiceUtils.getBTScoStatus()) {
				ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_bluetooth_1);
				tvPrivateDownSay.setText("按住对讲机说话");
			} else {
				ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_1);
				tvPrivateDownSay.setText("按住说话");
			}
			elapsedRealtime = SystemClock.elapsedRealtime();
		}
		// Stopping the spectrum views and cancelling the Timer run whether or not a channel
		// exists, so a running count ends on every release.
		vvLineLeft.stop();
		vvLineRight.stop();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Cancels the Timer so its background thread stops producing ticks once the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Reached only when speaking starts on the private channel while the key is held. Resetting
	 * elapsedRealtime makes the displayed time count from that moment.
	 */
	private synchronized void startTalk() {
		start();//开始计时
		elapsedRealtime = SystemClock.elapsedRealtime();
		vvLineLeft.setVisibility(View.VISIBLE);
		vvLineRight.setVisibility(View.VISIBLE);
		tvPrivateTime.setVisibility(View.VISIBLE);
		tvPrivateDownSay.setVisibility(View.GONE);
		vvLineLeft.start(0);
		vvLineRight.start(1);
	}

	/**
	 * Shows the busy state: variant-2 artwork matching the SCO state and the "someone else is
	 * talking" prompt, with the spectrum lines and timer hidden.
	 */
	private synchronized void grabMicFailed() {
		if (VoiceUtils.getBTScoStatus()) {
			ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_bluetooth_2);
		} else {
			ivPrivateBg.setBackgroundResource(R.mipmap.intercom_private_2);
		}
		tvPrivateDownSay.setVisibility(View.VISIBLE);
		tvPrivateDownSay.setText("其他人在讲话");
		vvLineLeft.setVisibility(View.GONE);
		vvLineRight.setVisibility(View.GONE);
		tvPrivateTime.setVisibility(View.GONE);
	}

	/**
	 * 调节音量帮助类
	 */
	private PopupWindow pWindow = null;
	private AudioManager mAudioManager = null;
	private SeekBar mSeekBar = null;
	/**
	 * Used only to post and cancel the popup's auto-dismiss.
	 */
	private Handler mHandler = new Handler();
	private SeekBarRunnable mSeekBarRunnable = new SeekBarRunnable();

	/**
	 * Scheduled 5000 ms after the popup opens or a drag ends; every caller removes the previous
	 * one first, so at most one is queued.
	 */
	public class SeekBarRunnable implements Runnable {
		@Override
		public void run() {
			pWindow.dismiss();
		}
	}

	/**
	 * 按钮监听
	 */
	@OnClick({R.id.sound_adjust})
	public void onButtonOnClick(View view) {
		switch (view.getId()) {
			case R.id.sound_adjust:
				//获取当前媒体音量
				int mCurrVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mSeekBar.setProgress(mCurrVolume);
				// Shows the popup at the top of the window, just below the status bar; the bar is
				// refreshed first because the volume may have changed while the popup was hidden.
				pWindow.showAtLocation(view, Gravity.TOP, 0, CommonUtils.getStatusBarHeight(mContext));
				mHandler.removeCallbacks(mSeekBarRunnable);
				mHandler.postDelayed(mSeekBarRunnable, 5000);//5秒后隐藏popupwindow
				break;
		}
	}

	/**
	 * 计时方法
	 */
	public void start() {
		//实例化消息处理者
		handler = new MyHandler(this);
		// A fresh MyHandler is created on each start, and any previous Timer is cancelled so that
		// only one tick thread runs.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Ticks every 1000 ms on the Timer thread, with the first tick immediate. For
				// example, 3725 s elapsed gives 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5
				// seconds, shown as 02:05; hours are dropped, so the display wraps every hour.
				int time = (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000);
				String mm = new DecimalFormat("00").format(time % 3600 / 60);
				String ss = new DecimalFormat("00").format(time % 60);
				timeFormat = mm + ":" + ss;
				// The string goes through MyHandler so the TextView update runs on the handler's
				// thread rather than the Timer thread.
				Message msg = new Message();
				msg.obj = timeFormat;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	@BindView(R.id.hw_private_bt)
	HardWareView hwPrivateBt;
	private MyHandler handler;

	/**
	 * Holds the fragment weakly, so queued tick messages don't keep it alive; the text is set only
	 * while the fragment is reachable and unbind has not cleared tvPrivateTime.
	 */
	private class MyHandler extends Handler {
		//弱引用.防止内存泄露
		private final WeakReference<PrivateChannelMicFragment> mFragment;

		public MyHandler(PrivateChannelMicFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			PrivateChannelMicFragment fragment = mFragment.get();
			super.handleMessage(msg);
			if (fragment != null && tvPrivateTime != null) {
				tvPrivateTime.setText((String) msg.obj);
			}
		}
	}

	/**
	 * SCO connect and disconnect swap the prompt and disable or enable the mic view; a disabled
	 * view doesn't receive touch-listener calls, so PTT events then drive downState(2) and
	 * upState(2). USER_SPEAKING_START and GRAB_MIC_FAILED are ignored unless the current channel
	 * is private and the key is held.
	 */
	public void registerRxEventMsg() {
		mRxManager.on("KEY_EVENT", new Consumer<Integer>() {
			@Override
			public void accept(Integer integer) throws Exception {
				switch (integer){
					case VoiceUtils.KEY_SCO_CONNECTED:
						Logger.d("shilin","PrivateChannelMicFragment --> VoiceUtils.KEY_SCO_CONNECTED");
						tvPrivateDownSay.setText("按住对讲机说话");
						ivPrivateBg.setEnabled(false);
						break;
					case VoiceUtils.KEY_SCO_DISCONNECTED:
						tvPrivateDownSay.setText("按住说话");
						Logger.d("shilin","PrivateChannelMicFragment --> VoiceUtils.KEY_SCO_DISCONNECTED");
						ivPrivateBg.setEnabled(true);
						break;
					case VoiceUtils.KEY_PTT_UP:
						Logger.d("shilin","PrivateChannelMicFragment --> VoiceUtils.KEY_PTT_UP");
						upState(2);
						break;
					case VoiceUtils.KEY_PTT_DOWN:
						Logger.d("shilin","PrivateChannelMicFragment --> VoiceUtils.KEY_PTT_DOWN");
						downState(2);
						break;
					case VoiceUtils.USER_SPEAKING_START:
						if(VoiceUtils.getmCurrentChannelStatus()== VoiceUtils.PRIVATE_CHANNEL&&VoiceUtils.getKeyStatus()){
							startTalk();
						}
						break;
					case VoiceUtils.GRAB_MIC_FAILED:
						if(VoiceUtils.getmCurrentChannelStatus()== VoiceUtils.PRIVATE_CHANNEL&&VoiceUtils.getKeyStatus()){
							grabMicFailed();
						}
						break;
					default:break;
				}
			}
		});
	}


}
