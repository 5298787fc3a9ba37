/*
 * Shows one channel's settings and its member grid, using the integer extra "identifier" to name
 * the channel. initData starts two presenter loads. The public methods further down
 * (getChannelUserSuccess, searchSuccess, searchFail and the logout and dissolve success and fail
 * methods) are never called from inside this class; they apply loaded data or results to the
 * screen. searchSuccess sets isManager by comparing the stored uid with the channel creator. That
 * flag then decides which rows can be edited, what the more menu offers and whether tapping a
 * member opens the deletion screen. Child screens pass their edits back through FlagUtils static
 * values, which onActivityResult and onRestart read.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.home.adapter.ChannelManageAdapter;
import com.g7.auto.home.fragment.HomeTabFragment;
import com.g7.auto.mine.presenter.ChannelManagePresenter;
import com.g7.auto.util.DensityUtil;
import com.g7.auto.util.DialogUtils;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.GridSpacingItemDecoration;
import com.g7.auto.view.LoadingDialog;
import com.g7.auto.view.NestedScrollview;
import com.g7.auto.view.SharePopuWindow;
import com.g7.auto.view.SwitchButton;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

/**
 * 频道管理页
 *
 */
public class ChannelManageActivity extends BaseActivity<ChannelManagePresenter> {
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_bar_title)
	TextView tvBarTitle;
	@BindView(R.id.text_select)
	TextView textSelect;
	@BindView(R.id.rl_app_bar)
	RelativeLayout rlAppBar;
	@BindView(R.id.tv_tips)
	TextView tvTips;
	@BindView(R.id.rl_top_view)
	RelativeLayout rlTopView;
	@BindView(R.id.rv_userlist_channel)
	RecyclerView rv_userlist_channel;
	@BindView(R.id.tv_channel_name)
	TextView tvChannelName;
	@BindView(R.id.iv_maindetil_ewm_enter)
	ImageView ivMaindetilEwmEnter;
	@BindView(R.id.tv_channel_notice_show)
	TextView tvChannelNotice;
	@BindView(R.id.sw_channel_mute)
	SwitchButton swChannelMute;
	@BindView(R.id.sw_need_password)
	SwitchButton swNeedPassword;
	@BindView(R.id.tv_channel_password)
	TextView tvChannelPassword;
	@BindView(R.id.rl_need_password)
	RelativeLayout rlNeedPassword;
	@BindView(R.id.ib_bar_more)
	ImageButton ibBarMore;
	@BindView(R.id.ns_root_view)
	NestedScrollview nsRootView;
	@BindView(R.id.textView2)
	TextView textView2;
	@BindView(R.id.iv_mine_channel_name_enter)
	ImageView ivMineChannelNameEnter;
	@BindView(R.id.rl_change_channel_name)
	RelativeLayout rlChangeChannelName;
	@BindView(R.id.rl_isshow_need_password)
	RelativeLayout rlIsshowNeedPassword;
	@BindView(R.id.iv_channel_notice_enter)
	ImageView ivChannelNoticeEnter;
	@BindView(R.id.rl_channel_notice)
	RelativeLayout rlChannelNotice;
	@BindView(R.id.tv_goto_look_more)
	TextView tvGotoLookMore;
	@BindView(R.id.ll_look_moreuser)
	LinearLayout llLookMoreuser;

	/**
	 * Request codes for the three edit screens. onActivityResult switches on them to decide which
	 * FlagUtils value to read.
	 */
	private static final int CHANGE_CHANNEL_NAME = 100;
	private static final int CHANGE_CHANNEL_PASSWORD = 101;
	private static final int CHANGE_CHANNEL_NOTICE = 102;
	private List<UsrInfo> mData;
	private ChannelManageAdapter mChannelManageAdapter;
	private LinearLayoutManager manager;
	/**
	 * Channel id taken from the launching intent, defaulting to 0 when the extra is absent. It is
	 * passed to every presenter call and every child screen.
	 */
	private int identifier;
	/**
	 * Only opens DeleteChannelUserActivity when the adapter reports manager mode. The position is
	 * ignored, so every member opens the same screen.
	 */
	private ChannelManageAdapter.OnItemClickListener mOnChannelManageClickListener =
			new ChannelManageAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(boolean isManager, int position) {
			if (isManager) {  //管理员现时删除成员，否则只是查看
				Bundle bundle = new Bundle();
				bundle.putInt("identifier", identifier);
				bundle.putString("channelCreator", channelCreator);
				startActivity(DeleteChannelUserActivity.class, bundle);
			}
		}

	};
	/**
	 * False until searchSuccess finds that the stored uid equals the channel creator. Nothing in
	 * this class sets it back to false.
	 */
	private boolean isManager;
	private ChanInfo channelDetail;
	private String channelManagerText;
	private String msg;
	private String channelCreator;
	private SharePopuWindow sharePopuWindow;
	private String uid;

	@Override
	public int getLayoutId() {
		return R.layout.activity_channel_manage;
	}

	@Override
	public ChannelManagePresenter newPresenter() {
		return new ChannelManagePresenter();
	}

	@Override
	public void initView() {
		tvBarTitle.setText("频道管理");

		swNeedPassword.setOnCheckedChangeListener(new passWordListener());
		mChannelManageAdapter = new ChannelManageAdapter();
		// A six-column grid; the same 6 is given to the spacing decoration so both agree on the
		// column count.
		manager = new GridLayoutManager(mContext, 6);
		rv_userlist_channel.setLayoutManager(manager);
		rv_userlist_channel.addItemDecoration(new GridSpacingItemDecoration
				(6, DensityUtil.dip2px(mContext, 15), true));
		rv_userlist_channel.setHasFixedSize(true);
		rv_userlist_channel.setAdapter(mChannelManageAdapter);
		mChannelManageAdapter.setOnItemClickListener(mOnChannelManageClickListener);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Must run before the presenter calls below, which all use this id.
		identifier = getIntent().getIntExtra("identifier", 0);
		uid = SharedPreferencesUtils.getData(mContext, "uid", "");
		// The two loads are independent, so either result may arrive first. searchSuccess calls
		// notifyDataSetChanged so the grid picks up manager mode even if the members were set
		// earlier.
		getPresenter().refreshChannelUsr(identifier);
		getPresenter().searchChannel(identifier);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The delete screen signals through a static flag rather than a result. Clearing the flag
		// first means a later restart without a new deletion does not reload again.
		if (FlagUtils.getIsDeleteUserSuccess()) {
			FlagUtils.setIsDeleteUserSuccess(false);
			getPresenter().refreshChannelUsr(identifier);
		}
	}

	@OnClick({R.id.tv_goto_look_more, R.id.rl_change_channel_name,
			R.id.iv_back, R.id.ib_bar_more, R.id.rl_need_password, R.id.rl_channel_notice})
	public void onViewClick(View view) {
		// One bundle serves every target. "psd" is added only for a non-empty password, and both
		// channel extras are left out while channelDetail is still null before searchSuccess.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isChange", true);
		bundle.putInt("identifier", identifier);
		if (channelDetail != null) {
			if (!TextUtils.isEmpty(channelDetail.getPassword())) {
				bundle.putString("psd", channelDetail.getPassword());
			}
			bundle.putSerializable("channelDetail", channelDetail);
		}
		switch (view.getId()) {
			case R.id.tv_goto_look_more:
				// channelCreator is added only for managers, so non-managers open the same screen
				// without it.
				if (isManager) {
					bundle.putString("channelCreator", channelCreator);
				}
				startActivity(DeleteChannelUserActivity.class, bundle);
				break;


			case R.id.rl_change_channel_name:
				startActivityForResult(SetChannelNameActivity.class, bundle, CHANGE_CHANNEL_NAME);
				break;

			case R.id.rl_channel_notice:
				startActivityForResult(SetChannelNoticeActivity.class, bundle, CHANGE_CHANNEL_NOTICE);
				break;

			case R.id.rl_need_password:
				startActivityForResult(SetChannelPsdActivity.class, bundle, CHANGE_CHANNEL_PASSWORD);
				break;

			case R.id.iv_back:
				finish();
				break;
			case R.id.ib_bar_more:
				showSeleMoreDialog();
				break;
		}
	}

	/**
	 * resultCode and data are ignored. Each child screen's new value is read from FlagUtils and
	 * applied only when non-empty, so an empty value leaves the shown text unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CHANGE_CHANNEL_NAME:
				String changeChannelName = FlagUtils.getChangeChannelName();
				if (!TextUtils.isEmpty(changeChannelName)) {
					tvChannelName.setText(changeChannelName);
				}
				break;
			case CHANGE_CHANNEL_PASSWORD:
				String changeChannelPsd = FlagUtils.getChangeChannelPsd();
				if (!TextUtils.isEmpty(changeChannelPsd)) {
					tvChannelPassword.setText(changeChannelPsd);
					FlagUtils.setChangeChannelPsd("");
				}
				break;
			case CHANGE_CHANNEL_NOTICE:
				String changeChannelNotic = FlagUtils.getChangeChannelNotic();
				if (!TextUtils.isEmpty(changeChannelNotic)) {
					tvChannelNotice.setVisibility(View.VISIBLE);
					tvChannelNotice.setText(changeChannelNotic);
					FlagUtils.setChangeChannelNotic("");
				}
				break;
		}
	}

	/**
	 * Item 0 is always share. Item 1 reads "dissolve" for the creator and "leave" for everyone
	 * else. The click handler below depends on these two positions.
	 */
	private void showSeleMoreDialog() {
		if (isManager) {
			channelManagerText = getString(R.string.disslove_channel_text);
		} else {
			channelManagerText = getString(R.string.logout_channel_text);
		}
		String[] stringItems = {getString(R.string.share_channel_text), channelManagerText};
		final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, null);
		dialog.isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {

					case 0: //分享频道
						shareChannel();
						dialog.dismiss();
						break;
					case 1: //退出或解散频道
						loginOutorDissloveChannel();
						dialog.dismiss();
						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});
	}

	/**
	 * Asks for confirmation first. Only the sure callback sends a request: dissolve for the
	 * creator, logOut otherwise.
	 */
	private void loginOutorDissloveChannel() {
		if (isManager) {
			msg = getString(R.string.disslove_channel_tips);
		} else {
			msg = getString(R.string.loginout_channel_tips);
		}
		DialogUtils.showChooseDialog(mContext, msg, new DialogUtils.onDialogListener() {
			@Override
			public void sure() {
				if (isManager) {
					getPresenter().dissolveChannel(identifier);
				} else {
					getPresenter().logOutChannel(identifier);
				}
			}
		});

	}

	/**
	 * The more button is shown only in searchSuccess, right after channelDetail is assigned, so
	 * the share dialog receives the loaded channel.
	 */
	private void shareChannel() {
		sharePopuWindow = new SharePopuWindow(mContext);
		sharePopuWindow.showShareChannelDialog(nsRootView, channelDetail);
	}

	/**
	 * Toggling the switch only shows or hides the password row; it sends nothing to the presenter.
	 */
	private class passWordListener implements SwitchButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(SwitchButton view, boolean isChecked) {
			if (isChecked) {
				rlNeedPassword.setVisibility(View.VISIBLE);
			} else {
				rlNeedPassword.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs channelDetail to be set. Notice and password are written only when non-empty, so an
	 * empty notice keeps its layout visibility. Non-managers get disabled name and notice rows, so
	 * tapping those rows does not reach onViewClick.
	 */
	private void setViewData() {
		tvChannelName.setText(channelDetail.getName());
		if (!TextUtils.isEmpty(channelDetail.getDetail())) {
			tvChannelNotice.setVisibility(View.VISIBLE);
			tvChannelNotice.setText(channelDetail.getDetail());
		}
		if (!TextUtils.isEmpty(channelDetail.getPassword())) {
			tvChannelPassword.setText(channelDetail.getPassword());
		}
		if (isManager) {
			//频道创建者才可以设置频道密码
			rlIsshowNeedPassword.setVisibility(View.VISIBLE);
			ivMineChannelNameEnter.setVisibility(View.VISIBLE);
			rlChangeChannelName.setEnabled(true);
			ivChannelNoticeEnter.setVisibility(View.VISIBLE);
			rlChannelNotice.setEnabled(true);
		} else {
			rlChangeChannelName.setEnabled(false);
			rlChannelNotice.setEnabled(false);
		}
	}

	/**
	 * Replaces the whole list. The more-members row appears when totalCount is over 20 (21 shows
	 * it, 20 does not) and is never hidden again here.
	 */
	public void getChannelUserSuccess(List<UsrInfo> usrList, long totalCount) {
		LoadingDialog.cancelDialogForLoading();
		mData = usrList;
		mChannelManageAdapter.setData(mData);
		if (totalCount > 20) {
			llLookMoreuser.setVisibility(View.VISIBLE);
		}
	}

	public void searchSuccess(ChanInfo data) {
		channelDetail = data;
		ibBarMore.setVisibility(View.VISIBLE);
		String usrId = SharedPreferencesUtils.getData(mContext, "uid", "");
		channelCreator = data.getCreator();
		// usrId defaults to an empty string, so equals is called on a non-null value even when the
		// creator is null.
		if (usrId.equals(channelCreator)) {
			isManager = true;
			mChannelManageAdapter.setIsManager(true);
			mChannelManageAdapter.notifyDataSetChanged();
		}
		setViewData();
	}

	public void searchFail(String msg) {
		showTips(rlTopView, tvTips, msg);
	}

	/**
	 * The result is set before finish so the caller receives RESULT_OK with channelId. A stored
	 * flag also records the successful leave.
	 */
	public void logOutChannelSuccess() {
		setIntent();
		SharedPreferencesUtils.saveData(mContext,"logout_channel_success",true);
		ToastUtil.show(getString(R.string.logout_channel_success));
		finish();
	}

	public void logOutChannelFail() {
		ToastUtil.show(getString(R.string.logout_channel_fail));
	}

	public void dissolveChannelSuccess() {
		setIntent();
		ToastUtil.show(getString(R.string.dissolve_channel_success));
		finish();
	}

	/**
	 * Puts the channel id into the result intent and marks RESULT_OK on mContext. Both success
	 * paths call this just before finish.
	 */
	private void setIntent() {
		Intent intent = new Intent(mContext, HomeTabFragment.class);
		intent.putExtra("channelId", identifier);
		mContext.setResult(RESULT_OK,intent);
	}

	public void dissolveChannelFail() {
		ToastUtil.show(getString(R.string.dissolve_channel_fail));
	}
}
