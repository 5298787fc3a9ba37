/*
 * Drives the push-to-talk home screen: it binds to G7VoiceService, asks HomePresenter for the
 * user's channels, and shows two lists, a two-row "current channels" list (row 0 business channel,
 * row 1 private channel) and the user's channel list mData. Tapping a channel first logs out of
 * the current private channel and logs into the tapped one once the logout callback arrives, using
 * mUserEvent and mChannelState to carry that two-step handshake. Service callbacks, RxBus
 * "KEY_EVENT" messages and a ten-minute timer all update the same rows. Current channel IDs and
 * speaking flags live in static VoiceUtils state shared with the mic pages. The service reference
 * is null until the asynchronous bind completes, so every service call checks for null first.
 */
package com.g7.auto.home.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.base.BaseFragment;
import com.g7.auto.base.RxBus;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.home.activity.ChannelManageActivity;
import com.g7.auto.home.activity.CreateChannelActivity;
import com.g7.auto.home.activity.JoinChannelActivity;
import com.g7.auto.home.activity.MyMessageActivity;
import com.g7.auto.home.adapter.MyPagerAdapter;
import com.g7.auto.home.adapter.NowChannelAdapter;
import com.g7.auto.home.adapter.PrivateChannelAdapter;
import com.g7.auto.home.presenter.HomePresenter;
import com.g7.auto.interfaces.ITalk;
import com.g7.auto.interfaces.OnUploadUserInfoListener;
import com.g7.auto.interfaces.UploadUserInfoManager;
import com.g7.auto.mine.activity.MineTabActivity;
import com.g7.auto.service.intercom.G7VoiceService;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.DensityUtil;
import com.g7.auto.util.DialogUtils;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.LoadingDialog;
import com.g7.auto.view.RecyclerViewDecoration;
import com.g7.auto.view.ScaleInOutTransformer;
import com.g7.auto.view.SharePopuWindow;
import com.g7.auto.view.refresh.NormalRefreshViewHolder;
import com.g7.auto.view.refresh.RefreshLayout;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.compare.ChanInfoComparator;
import com.g7.auto.voice.sdk.http.helper.bean.IntegerResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.MemberInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.g7.auto.voice.sdk.vo.ext.RemovedUsrInfo;
import com.jaydenxiao.guider.HighLightGuideView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View side of HomePresenter. Clicks, pager swipes and refresh gestures reach it through the three
 * listener interfaces it implements. The public methods near the end, such as
 * getPrivateChannelListSuccess, toTopChannelSuccess and initSuccess, are named after the presenter
 * requests made here and apply their results to the lists.
 */
public class HomeTabFragment extends BaseFragment<HomePresenter> implements ITalk, View.OnClickListener, RefreshLayout.RefreshLayoutDelegate {

    public HomeTabFragment() {
    }

    /**
     * One log tag shared by every Logger and Log call in the fragment, so filtering on it shows
     * the whole login and logout trace.
     */
    private static final String TAG = "voicedev";
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.bt_create_channel)
    Button btCreateChannel;
    @BindView(R.id.ll_no_channel_view)
    LinearLayout llNoChannelView;
    @BindView(R.id.rv_now_channel)
    RecyclerView rvNowChannel;
    @BindView(R.id.rl_botoom)
    RelativeLayout rlBotoom;
    @BindView(R.id.vp_channel_mic)
    ViewPager vpChannelMic;
    @BindView(R.id.iv_small_mic)
    ImageView ivSmallMic;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.refresh)
    RefreshLayout refresh;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.rl_home_message)
    RelativeLayout rlHomeMessage;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_home_avatar)
    CircleImageView ivHomeAvatar;
    @BindView(R.id.rv_ldle_channel)
    RecyclerView rvPrivateChannel;
    @BindView(R.id.tv_now_channel)
    TextView tvNowChannel;
    @BindView(R.id.rl_root_content_view)
    RelativeLayout rlRootContentView;
    @BindView(R.id.rl_home_root)
    RelativeLayout rlHomeRoot;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct so that each result reaches its own branch.
     */
    private static final int JOIN_CHANNEL = 100;
    private static final int LOGOUT_CHANNEL = 101;
    private static final int MORE_CHANNEL = 102;
    private static final int CREATE_CHANNEL = 103;
    private static final int GOTO_MINETAB = 104;
    /**
     * 600000 ms is ten minutes. It is used as both the first delay and the period of
     * refreshDataTask, which is scheduled only when getPrivateChannelListSuccess receives its
     * first-list flag.
     */
    private static final int SYN_LOGIN_CHAN_PERIOD = 600000;

    private PrivateChannelAdapter privateChannelAdapter;
    private NowChannelAdapter nowChannelAdapter;
    /**
     * Holds exactly two rows for the whole life of the fragment: index 0 is the business channel
     * and index 1 the private channel. The code only ever replaces entries with set(0/1) and
     * redraws them with notifyItemChanged(0/1), so that order must not change.
     */
    private ArrayList<ChanInfo> nowChannelData;
    /**
     * The row-0 object. It is changed in place, by copyChannelInfo or setters, so the adapter that
     * already holds it sees the new values.
     */
    private ChanInfo mCurrentBusinessChanInfo;
    /**
     * The user's channel list, sorted and shown in rvPrivateChannel. It is null until the first
     * getPrivateChannelListSuccess, and load-more, item taps and most service callbacks index into
     * it, so they assume it has been set.
     */
    private List<ChanInfo> mData;
    private LinearLayoutManager manager;
    private boolean isHidden = false;
    /**
     * Index in mData of the row last tapped or last joined. It is -1 when there is none or after a
     * failed login.
     */
    private int currentPosition = -1;
    /**
     * Channel ID of the row last tapped. ProcessChannelStatus reads it again on LOGOUT_END to log
     * into that channel after the old one has been left.
     */
    private Integer identifier = -1;
    /**
     * Holds an mData position, not a channel ID. onToMoreClick stores it and changeChannelInfo
     * uses it to find the renamed row.
     */
    private int mCurrentPrivateChannelID;
    private String uid;
    /**
     * Stays null until getUserInfo succeeds, and until then taps on the avatar are ignored.
     */
    private Integer mTalkId;
    private UserInfo userInfoData;
    private ChanInfo businChannelInfo;
    private PopupWindow channel_popu;
    private Animation mShowAction;
    private Animation mHiddenAction;
    private SharePopuWindow popuWindow;
    private PopupWindow sharePopuwindow;
    /**
     * Position in mData of the row a pin or unpin request was sent for. The success handlers move
     * the row from this index, so it assumes mData has not been reordered in between.
     */
    private int toTopPosittion;
    private View shareView;
    // 创建或加入频道的pageNo
    private int pageNo;
    // 创建或加入频道的pageSize
    private int pageSize;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Current ViewPager page: 0 is the business mic page and 1 the private mic page. It decides
     * which small-mic background is used.
     */
    private int pagerPosition;
    /**
     * ID of the business channel whose automatic join was started by joinBusinessChannel.
     * onLoginChannel compares against it to decide whether a successful login fills row 0 or the
     * private row.
     */
    private int mBusinessChannelLoginStartID = -1;
    /**
     * Set only in onServiceConnected, which arrives some time after bindService in initData.
     */
    private G7VoiceService mG7VoiceService = null;
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Created in initView. It runs the one-second speaking-timeout runnables and the business-join
     * retry loop, and onDestroy clears all of its callbacks.
     */
    private Handler mHandler = null;
    private TimerTask refreshDataTask = null;
    private Timer timer;
    /**
     * Copy of the business channel fetched from the server, kept apart from row 0 so that row 0
     * only changes after a login succeeds. Its identifier stays null until
     * getBusinessChannelListSuccess runs, and several branches test that null.
     */
    private ChanInfo mBusinessChanInfoNotJoin = new ChanInfo();
    /**
     * The row-1 object. onLoginChannel and updataNowPrivateUserSum write the joined private
     * channel's details into it.
     */
    private ChanInfo mPrivateChannel;
    private AudioManager mAudioManager = null;
    /**
     * Reused runnables, so removeCallbacks can cancel the pending one before a new one is posted
     * on every voice report.
     */
    private ShowBusinessVoiceRunnable mShowBusinessVoiceRunnable = new ShowBusinessVoiceRunnable();
    private ShowPrivateVoiceRunnable mShowPrivateVoiceRunnable = new ShowPrivateVoiceRunnable();
    /**
     * Records which kind of channel the pending login is for. The login-failure branch reads it to
     * restore row 0's name only after a failed business join.
     */
    private volatile boolean mBusinessLoginStatus = false;
    private volatile boolean mPrivateLoginStatus = false;
    /**
     * The first successful login after the fragment is created shows no "joined" toast. Every
     * later success does.
     */
    private boolean isFirstJoinChannel = true;
    /**
     * Steps of the login/logout handshake. ProcessChannelStatus acts only on LOGIN_END and
     * LOGOUT_END; the other values are just recorded.
     */
    public enum ChannelState {
        IDLE,
        LOGIN_START,
        LOGIN_END,
        LOGOUT_START,
        LOGOUT_END,
    }

    /**
     * USER_ITEM_ON marks a logout that was started by tapping a channel, so LOGOUT_END must go on
     * to log into the tapped channel. LOGIN_END resets it to USER_ITEM_OFF.
     */
    public enum UserEvent {
        IDLE,
        USER_ITEM_ON,
        USER_ITEM_OFF,
    }

    private volatile ChannelState mChannelState = ChannelState.IDLE;
    private volatile UserEvent mUserEvent = UserEvent.IDLE;
    Unbinder unbinder;
    private G7AutoVoiceService autoVoiceService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_talkback;
    }

    @Override
    public HomePresenter newPresenter() {
        return new HomePresenter();
    }

    /**
     * Builds the placeholder rows and the widgets before any data arrives. Row 0 starts with
     * identifier 0, which the code treats as "no business channel joined". Row 1 gets no
     * identifier, so a long press on it does nothing until a private login sets one.
     */
    @Override
    public void initView() {
        nowChannelData = new ArrayList<>();
        mCurrentBusinessChanInfo = new ChanInfo();
        mCurrentBusinessChanInfo.setIdentifier(0);
        mCurrentBusinessChanInfo.setName("点击加入车队频道");
        nowChannelData.add(mCurrentBusinessChanInfo);
        mPrivateChannel = new ChanInfo();
        mPrivateChannel.setName(getString(R.string.init_nowprivatechannel_name));
        nowChannelData.add(mPrivateChannel);

        mHandler = new Handler();
        timer = new Timer();
        // A TimerTask runs on the Timer's own thread, so it only posts message 2 to handler, which
        // performs the refresh on the handler's thread. The task is created here but is only
        // scheduled later, in getPrivateChannelListSuccess.
        refreshDataTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        };

        tvBarTitle.setText("G7对讲");
        ivAdd.setVisibility(View.VISIBLE);
        adapterSet();
        pagerSetting();
        scrollviewListener();
        setPopuWindow();
        mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.anim_view_enter);
        mHiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.anim_view_out);

        // Subscribes to RxBus "KEY_EVENT" for the speaking, Bluetooth and volume-key events
        // handled in registerRxEventMsg.
        registerRxEventMsg();
    }
    /**
     * Builds the "add" drop-down once and reuses it on every tap of iv_add. It is 135 dp square
     * and focusable, and the empty background drawable lets a touch outside close it on older
     * platform versions.
     */
    private void setPopuWindow() {
        //获取弹窗布局的视图
        View channel_dialog = layoutInflater.inflate(R.layout.channel_dialog, null);
        int popuWindowSize = DensityUtil.dip2px(mContext, 135);
        channel_popu = new PopupWindow(channel_dialog, popuWindowSize, popuWindowSize, true);
        //设置PopupWindow以外部分的背景颜色
        channel_popu.setBackgroundDrawable(new BitmapDrawable());
        //设置弹窗各项的点击事件
        channel_dialog.findViewById(R.id.ll_join_channel).setOnClickListener(this);
        channel_dialog.findViewById(R.id.ll_create_channel).setOnClickListener(this);
        channel_dialog.findViewById(R.id.ll_add_friend).setOnClickListener(this);
    }

    /**
     * Starts the loading dialog, which getPrivateChannelListSuccess, getChannelListFail or
     * initFail later close. The service binding it requests completes asynchronously in conn.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        LoadingDialog.showDialogForLoading(mContext);
        // 绑定G7对讲服务
        Intent intent = new Intent(mContext, G7VoiceService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder only arrives in
        // onServiceConnected, so mG7VoiceService is still null when initData returns.
        mContext.bindService(intent, conn, Service.BIND_AUTO_CREATE);

        VoiceUtils.setmCurrentChannelStatus(VoiceUtils.BUSINESS_CHANNEL);
        // 初始化定制化对对讲
        G7AutoVoiceService.I.init(mContext);
        autoVoiceService = G7AutoVoiceService.I;

        getUserInfo();
        // First load is page 1 with 30 rows. Pull-to-refresh and load-more build on these two
        // values.
        pageNo = 1;
        pageSize = 30;
        getPresenter().refreshChanList(pageNo, pageSize, true);

        // When the "first_create" preference is set, initChannel is also requested. The flag is
        // deleted when the channel list arrives and again in onDestroy, so the guide overlay
        // appears once.
        boolean first_create = SharedPreferencesUtils.getData(mContext, "first_create", false);
        if (first_create) {
            getPresenter().initChannel();
        }
        // Read once here. Pin, unpin and removal callbacks compare against this uid, so they rely
        // on initData having run.
        uid = SharedPreferencesUtils.getData(mContext, "uid", "");

        // true selects the business mic page (0), false the private mic page (1). Both switch
        // without animation.
        UploadUserInfoManager.getInstance().setUploadUserInfoManager(new OnUploadUserInfoListener() {
            @Override
            public void gotoHome(boolean is_gotoHome) {
                if (is_gotoHome) {
                    vpChannelMic.setCurrentItem(0, false);
                } else {
                    vpChannelMic.setCurrentItem(1, false);
                }
            }
        });
    }

    /**
     * Page order matters: index 0 is the business mic fragment and index 1 the private one.
     * onPageSelected and toggleChannel map those indexes to VoiceUtils channel status.
     */
    private void pagerSetting() {
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.addFragment(BusinessChannelMicFragment.newInstance(1));
        myPagerAdapter.addFragment(PrivateChannelMicFragment.newInstance(2));
        vpChannelMic.setPageTransformer(true, new ScaleInOutTransformer());
        vpChannelMic.setAdapter(myPagerAdapter);
        vpChannelMic.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The current-channels list uses plain settings, while the channel list gets a divider, a
     * fixed size and disabled change animations. With change animations off, the many
     * notifyItemChanged calls for counts and flags redraw rows in place without a cross-fade.
     */
    private void adapterSet() {
        //当前频道适配器
        nowChannelAdapter = new NowChannelAdapter(mContext, nowChannelData);
        rvNowChannel.setLayoutManager(new LinearLayoutManager(mContext));
        rvNowChannel.setAdapter(nowChannelAdapter);

        ((SimpleItemAnimator) rvPrivateChannel.getItemAnimator()).setSupportsChangeAnimations(false);
        //我的频道适配器
        privateChannelAdapter = new PrivateChannelAdapter(mContext);
        manager = new LinearLayoutManager(mContext);
        rvPrivateChannel.setLayoutManager(manager);
        rvPrivateChannel.addItemDecoration(new RecyclerViewDecoration(mContext, LinearLayoutManager.VERTICAL,
                                           R.drawable.divider_mileage));
        rvPrivateChannel.setHasFixedSize(true);
        rvPrivateChannel.setAdapter(privateChannelAdapter);

        privateChannelAdapter.setOnItemClickListener(mPrivateOnItemClickListener);
        nowChannelAdapter.setOnItemClickListener(mNowOnItemClickListener);
        // This fragment is the refresh delegate, so pull-down and load-more call the two
        // onRefreshLayout methods below.
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(mContext, true));
    }

    /**
     * Fetches the profile. On success it stores the user object and talk ID (talk ID also in
     * preferences), clears the "upload_pic_success" flag, and loads the avatar only when a picture
     * string is present. Only a success callback is supplied here.
     */
    private void getUserInfo() {
        RequestDataUtils.getUserInfo(new RequestDataUtils.ongetUserDataListener() {
            @Override
            public void getUserInfoSuccess(final UserInfo info, final Integer talkId, List<String> channel_desc) {
                Logger.d(TAG, "========================= getUserInfoSuccess");
                SharedPreferencesUtils.deltetData(mContext, "upload_pic_success");
                userInfoData = info;
                mTalkId = talkId;
                SharedPreferencesUtils.saveData(mContext, "talk_id", talkId);
                if (!TextUtils.isEmpty(info.getPic())) {
                    final String decodePic = CommonUtils.decodePic(info.getPic());
                    ImageLoaderUtils.display(ivHomeAvatar, decodePic);
                }
            }
        });
    }

    /**
     * Reloads everything shown so far as one page: page 1 with pageNo*pageSize rows. For example,
     * after two load-mores pageNo is 3, so 90 rows are requested and the list keeps its length.
     */
    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        Logger.e("nowprivatedata=====" + nowChannelData.toString());
        getPresenter().refreshChanList(1, pageNo * pageSize, false);
    }

    /**
     * Loads the next page synchronously on the calling thread through
     * ChanInfoService.pageListChans and appends it to mData. pageNo advances only when rows came
     * back. For example, with pageNo 1 and pageSize 30 it asks for page 2 (rows 31–60). Returning
     * false tells the layout there is nothing more to load.
     */
    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        Logger.e("最后一个角标===" + manager.findLastVisibleItemPosition());
        String uid = SharedPreferencesUtils.getData(G7Application.getInstance(), "uid", "");
        List<ChanInfo> chanInfos = G7AutoVoiceService.ChanInfoService.pageListChans(uid, pageNo + 1, pageSize, VoiceUtils.PRIVATE_CHANNEL, VoiceUtils.PUBLIC_CHANNEL);
        boolean loadMore = true;
        if (chanInfos != null && chanInfos.size() > 0) {
            mData.addAll(chanInfos);
            privateChannelAdapter.setData(mData);
            privateChannelAdapter.notifyDataSetChanged();
            pageNo += 1;
            refresh.endLoadingMore();
        } else {
            refresh.endLoadingMore();
            loadMore = false;
        }
        return loadMore;
    }

    /**
     * Any expanded row in the channel list is collapsed first, whichever header view was tapped.
     */
    @OnClick({R.id.iv_small_mic, R.id.iv_add, R.id.iv_home_avatar, R.id.rl_home_message, R.id.bt_create_channel})
    public void onViewClick(View view) {
        privateChannelAdapter.collapseItem();
        switch (view.getId()) {
            //小话筒
            case R.id.iv_small_mic:
                // Brings the bottom mic panel back and clears isHidden, so the next downward
                // scroll can hide it again.
                isHidden = false;
                rlBotoom.startAnimation(mShowAction);
                rlBotoom.setVisibility(View.VISIBLE);
                ivSmallMic.setVisibility(View.GONE);
                break;
            //添加
            case R.id.iv_add:
                // Drops the popup below the app bar, aligned right and moved 10 dp to the left.
                int rightSize = DensityUtil.dip2px(mContext, 10);
                channel_popu.showAsDropDown(rlAppBar, -rightSize, 0, Gravity.RIGHT);
                break;
            //头像
            case R.id.iv_home_avatar:
                // Ignored until getUserInfo has supplied a talk ID, because MineTabActivity needs
                // both values.
                if (mTalkId != null) {
                    Bundle mainBundle = new Bundle();
                    mainBundle.putSerializable("userInfoData", userInfoData);
                    mainBundle.putInt("talkId", mTalkId);
                    startActivityForResult(MineTabActivity.class, mainBundle, GOTO_MINETAB);
                }
                break;
            //消息
            case R.id.rl_home_message:
                startActivity(MyMessageActivity.class);
                break;
            //创建频道
            case R.id.bt_create_channel:
                startActivityForResult(CreateChannelActivity.class, CREATE_CHANNEL);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three entries of the add popup. Each branch closes the popup after acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //我要加入，加入频道页面
            case R.id.ll_join_channel:
                startActivityForResult(JoinChannelActivity.class, new Bundle(), JOIN_CHANNEL);
                channel_popu.dismiss();
                break;
            //我要创建，创建频道页面
            case R.id.ll_create_channel:
                startActivityForResult(CreateChannelActivity.class, CREATE_CHANNEL);
                channel_popu.dismiss();
                break;
            //加好友
            case R.id.ll_add_friend:
                ToastUtil.show("暂未开通，敬请期待");
                channel_popu.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * resultCode is not checked. Each branch relies on returned data being present, or on
     * FlagUtils flags set by the activity that was started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JOIN_CHANNEL:
                //加入频道成功
                if (data != null) {
                    // A non-null result must carry a "channelType" extra. The list is refreshed in
                    // any case; a business join also reloads the business channel, otherwise the
                    // private list is reloaded.
                    int channelType = (int) data.getExtras().get("channelType");
                    getPresenter().refreshChanList(pageNo, pageSize, false);
                    if (channelType == VoiceUtils.BUSINESS_CHANNEL) {
                        //加入车队频道成功
                        getPresenter().getBusinChannelList(uid);
                    } else {
                        getPresenter().getPrivateChannelList(pageNo, pageSize, false);
                    }
                }
                break;
            case LOGOUT_CHANNEL:
                break;
            case MORE_CHANNEL:
                // When data comes back, the returned channel ID is logged out and the list
                // refreshed. A pending rename is applied whether or not data was returned.
                if (data != null) {
                    getPresenter().refreshChanList(pageNo, pageSize, false);
                    int channelId = (int) data.getExtras().get("channelId");
                    logoutChannel(channelId);
                }
                changeChannelInfo();
                break;
            case CREATE_CHANNEL:
                // The flag is cleared before refreshing, so a later CREATE_CHANNEL result without
                // a new creation does not refresh again.
                if (FlagUtils.getIsCreateChannelSuccess()) {
                    FlagUtils.setIsCreateChannelSuccess(false);
                    getPresenter().refreshChanList(pageNo, pageSize, false);
                }
                break;
            case GOTO_MINETAB:
                // The profile is reloaded only when MineTabActivity set the changed flag, and the
                // flag is reset so the reload happens once.
                boolean channgeUserInfo = FlagUtils.getChanngeUserInfo();
                if (channgeUserInfo) {
                    FlagUtils.setChanngeUserInfo(false);
                    getUserInfo();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Applies a rename stored in FlagUtils to the row saved by onToMoreClick. It then clears the
     * stored name so it is applied once, and copies it into row 1 if that channel is the joined
     * private channel.
     */
    private void changeChannelInfo() {
        if (!TextUtils.isEmpty(FlagUtils.getChangeChannelName())) {
            ChanInfo chanInfo = mData.get(mCurrentPrivateChannelID);
            chanInfo.setName(FlagUtils.getChangeChannelName());
            privateChannelAdapter.notifyItemChanged(mCurrentPrivateChannelID);
            FlagUtils.setChangeChannelName(null);
            updataNowPrivateUserSum(chanInfo);
        }
    }

    /**
     * A downward scroll (dy > 0) slides the bottom mic panel out and, 1000 ms later, swaps it for
     * the small mic icon. isHidden ensures the animation starts once rather than on every scroll
     * event. Upward or zero scrolls end any load-more in progress.
     */
    private void scrollviewListener() {
        rvPrivateChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (!isHidden) {
                        isHidden = true;
                        rlBotoom.startAnimation(mHiddenAction);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rlBotoom.setVisibility(View.GONE);
                                ivSmallMic.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                        // The icon follows the visible mic page and whether a Bluetooth SCO link
                        // is up: four combinations, one drawable each.
                        if (pagerPosition == 0) {
                            if (VoiceUtils.getBTScoStatus()) {
                                ivSmallMic.setBackgroundResource(R.mipmap.intercom_business_bluetooth_small_normal);
                            } else {
                                ivSmallMic.setBackgroundResource(R.drawable.selector_busines_small_bg);
                            }
                        } else {
                            if (VoiceUtils.getBTScoStatus()) {
                                ivSmallMic.setBackgroundResource(R.mipmap.intercom_private_bluetooth_small_normal);
                            } else {
                                ivSmallMic.setBackgroundResource(R.drawable.selector_private_small_bg);
                            }
                        }
                    }
                } else {
                    refresh.endLoadingMore();
                }
            }
        });

    }

    //当前已加入频道适配器监听item接口
    private NowChannelAdapter.OnItemClickListener mNowOnItemClickListener = new NowChannelAdapter.OnItemClickListener() {
        // Row 0 selects business mode and its mic page. If no business channel is joined (ID 0)
        // but one is known, it logs in directly. Row 1 only selects private mode and its page.
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    Logger.d(TAG, "NowChannelAdapter --> OnItemClickListener --> position: " + position);
                    VoiceUtils.setmCurrentChannelStatus(VoiceUtils.BUSINESS_CHANNEL);
                    vpChannelMic.setCurrentItem(0, false);

                    if (VoiceUtils.getmCurrentBusinessChannelID() == 0) {
                        if (mBusinessChanInfoNotJoin.getIdentifier() != null) {
                            if (mG7VoiceService != null) {
                                // Calls the service directly rather than loginChannel, so
                                // mChannelState and the two login-status flags keep their previous
                                // values. The dialog is closed at once if the request is rejected;
                                // otherwise onLoginChannel closes it.
                                int ret = mG7VoiceService.loginChannel(mBusinessChanInfoNotJoin.getIdentifier());
                                LoadingDialog.showDialogForLoading(mContext);
                                if (ret != 0) {
                                    LoadingDialog.cancelDialogForLoading();
                                } else {
                                    ToastUtil.show(getString(R.string.join_busin_channel_tips));
                                }
                            }
                        } else {
                            ToastUtil.show("无车队频道");
                        }
                    }
                    break;
                case 1:
                    Logger.d(TAG, "NowChannelAdapter --> OnItemClickListener --> position: " + position);
                    VoiceUtils.setmCurrentChannelStatus(VoiceUtils.PRIVATE_CHANNEL);
                    vpChannelMic.setCurrentItem(1, false);
                    break;
                default:
                    break;
            }
        }

        // Only rows with a non-null identifier offer the leave dialog. Row 0 always has one (0
        // when nothing is joined), and logoutChannel then does nothing for IDs that are not logged
        // in.
        @Override
        public void onItemLongClick(int position) {
            // 退出频道
            if (nowChannelData.get(position).getIdentifier() != null) {
                showLogoutChannelDialog(position);
            }
        }
    };
    //我的频道适配器监听item接口
    private PrivateChannelAdapter.OnItemClickListener mPrivateOnItemClickListener =
        new PrivateChannelAdapter.OnItemClickListener() {
        private String description;
        @Override
        public void onItemClick(View view, final int position) {
            currentPosition = position;
            if (mG7VoiceService != null) {
                ChanInfo mChanInfo = mData.get(position);
                identifier = mChanInfo.getIdentifier();
                if (VoiceUtils.isChannelLogin(identifier)) {
                    // 当前频道已经加入，不再加入
                    Logger.d(TAG, "已经加入过该频道了");
                    return;
                }
                mUserEvent = UserEvent.USER_ITEM_ON;
                LoadingDialog.showDialogForLoading(mContext);
                vpChannelMic.setCurrentItem(1, false);
                mChannelState = ChannelState.LOGOUT_START;
                int ret = mG7VoiceService.logoutChannel(VoiceUtils.getmCurrentPrivateChannelID());
                if (ret == VoiceUtils.G7_VOICE_QUIT_ROOMNAME_ERR) {    //已达到最大频道个数
                    // Tries each non-business channel in mData in list order and stops at the
                    // first logout the service accepts (0). If none is accepted, ret stays
                    // non-zero and the direct-login branch below runs.
                    for (int i = 0; i < mData.size(); i++) {
                        ChanInfo mChanInfo1 = mData.get(i);
                        if (mChanInfo1.getType() != VoiceUtils.BUSINESS_CHANNEL) {
                            ret = mG7VoiceService.logoutChannel(mChanInfo1.getIdentifier());
                            if (ret == 0) {
                                break;
                            }
                        }
                    }
                }
                if (ret != 0) {
                    mChannelState = ChannelState.LOGIN_START;
                    mPrivateLoginStatus = true;
                    mBusinessLoginStatus = false;
                    loginChannel(identifier);

                } else {
                    Logger.d(TAG, "HomeTabFragment --> logoutChannel --> 正在退出频道: " + ret);
                }

            }
            // When the panel is hidden it is shown again. isHidden is kept true for 2 s so that
            // scroll events during the show animation cannot hide it straight away.
            if (isHidden) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isHidden = false;
                    }
                }, 2000);
                rlBotoom.startAnimation(mShowAction);
                rlBotoom.setVisibility(View.VISIBLE);
                ivSmallMic.setVisibility(View.GONE);
            }
        }

        // top_order 0 or below means not pinned, so the row is pinned; above 0 means it is
        // unpinned. A null top_order sends nothing. The position is saved for the success
        // handlers.
        @Override
        public void onToTopClick(int position) {
            toTopPosittion = position;
            Integer identifier = mData.get(position).getIdentifier();
            Integer top_order = mData.get(position).getTop_order();
            if (top_order != null) {
                if (top_order <= 0) {
                    getPresenter().toTopChannel(uid, identifier);
                } else {
                    getPresenter().cancelTopChannel(uid, identifier);
                }
            }
        }

        // The row position is saved so changeChannelInfo can find the row again when
        // ChannelManageActivity returns under MORE_CHANNEL.
        @Override
        public void onToMoreClick(int position) {
            mCurrentPrivateChannelID = position;
            Integer identifier = mData.get(position).getIdentifier();
            Intent intent = new Intent(mContext, ChannelManageActivity.class);
            intent.putExtra("identifier", identifier);
            startActivityForResult(intent, MORE_CHANNEL);
            privateChannelAdapter.collapseItem();
        }

        // A new share popup is built for every tap and anchored to the root layout.
        @Override
        public void onShareClick(int position) {
            ChanInfo chanInfo = mData.get(position);
            popuWindow = new SharePopuWindow(mContext);
            popuWindow.showShareChannelDialog(rlHomeRoot, chanInfo);
        }
    };

    /**
     * The channel ID is read from the row when the user confirms, not when the dialog opens. For
     * row 0 that can be 0, which logoutChannel treats as not logged in.
     */
    private void showLogoutChannelDialog(int position) {
        DialogUtils.showChooseDialog(mContext, getString(R.string.logout_channel), new DialogUtils.onDialogListener() {
            @Override
            public void sure() {
                int chanInfo = nowChannelData.get(position).getIdentifier();
                logoutChannel(chanInfo);
            }
        });
    }

    /**
     * Copies name and counts into row 1 only when chanInfo is the private channel currently
     * joined. chanInfo must carry a non-null identifier, because the comparison unboxes it.
     */
    private void updataNowPrivateUserSum(ChanInfo chanInfo) {
        if (VoiceUtils.getmCurrentPrivateChannelID() == chanInfo.getIdentifier()) {
            Logger.e("updataNowPrivateUserSum    mData====" + mData.size());
            mPrivateChannel.setName(chanInfo.getName());
            mPrivateChannel.setOnlineUserSum(chanInfo.getOnlineUserSum());
            mPrivateChannel.setUserSum(chanInfo.getUserSum());
            nowChannelData.set(1, mPrivateChannel);
            nowChannelAdapter.notifyItemChanged(1);
        }
    }

    /**
     * Runs on the thread the fragment was created on. Message 2 comes from refreshDataTask and
     * triggers a list refresh for the current page settings.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    getPresenter().refreshChanList(pageNo, pageSize, false);
                    break;
            }

        }
    };

    /**
     * Logs out only channels that VoiceUtils reports as logged in. The loading dialog stays up
     * until onLogoutChannel arrives, unless the service rejects the request at once with a
     * non-zero return.
     */
    private void logoutChannel(int chanId) {
        if (VoiceUtils.isChannelLogin(chanId)) {
            if (mG7VoiceService != null) {
                LoadingDialog.showDialogForLoading(mContext);
                int ret = mG7VoiceService.logoutChannel(chanId);
                if (ret != 0) {
                    LoadingDialog.cancelDialogForLoading();
                }
            }
        } else {
            Logger.d(TAG, "对讲频道被解散, 频道号:" + chanId);
        }
    }

    /**
     * When the binder arrives it stores the service and installs one listener. Every voice event
     * below reaches the lists through that listener. Disconnection is ignored, so mG7VoiceService
     * keeps its last value.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mG7VoiceService = ((G7VoiceService.MsgBinder) service).getG7VoiceService();
            mG7VoiceService.setG7AutoVoiceListener(new G7VoiceService.OnG7AutoVoiceListener() {
                @Override
                public void onUserVoice(List<MemberInfo> list) {

                }

                @Override
                public void onLoginChannel(int code, int channelId) {
                    if (code == VoiceUtils.ON_LOGIN_CHANNEL_SUCCESS) {
                        LoadingDialog.cancelDialogForLoading();
                        if (!isFirstJoinChannel) {
                            ToastUtil.show("加入频道成功");
                        }
                        isFirstJoinChannel = false;
                        if (mBusinessChannelLoginStartID == channelId) {
                            if (mBusinessChanInfoNotJoin.getIdentifier() != null) {
                                copyChannelInfo(mBusinessChanInfoNotJoin, mCurrentBusinessChanInfo);
                                VoiceUtils.setmCurrentBusinessChannelID(channelId);
                                nowChannelAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // the joined channel's row, whether a tap or a rejoin started the join
                            currentPosition = mData.indexOf(new ChanInfo(channelId));
                            if (currentPosition < 0) {
                                VoiceUtils.setmCurrentPrivateChannelID(channelId);
                                return;
                            }
                            // For example, a successful join of channel 57 found at index 3 copies
                            // mData[3]'s name and counts into row 1, scrolls the list to row 3,
                            // flags row 3 in the adapter and saves 57 under "channelId".
                            ChanInfo mTmp = mData.get(currentPosition);
                            mPrivateChannel.setName(mTmp.getName());
                            mPrivateChannel.setOnlineUserSum(mTmp.getOnlineUserSum());
                            mPrivateChannel.setUserSum(mTmp.getUserSum());
                            mPrivateChannel.setIdentifier(mTmp.getIdentifier());
                            Logger.e("加入频道position=====" + currentPosition);
                            rvPrivateChannel.smoothScrollToPosition(currentPosition);
                            VoiceUtils.setmCurrentPrivateChannelID(channelId);
                            nowChannelAdapter.notifyDataSetChanged();
                            privateChannelAdapter.setItemClickFlag(channelId, currentPosition);

                            SharedPreferencesUtils.saveData(mContext, "channelId", channelId);
                        }
                    } else {
                        ToastUtil.show("加入房间失败");
                        Logger.d(TAG, "HomeTabFragment --> onLoginChannel failed, mBusinessChannelLoginStartID" +
                                mBusinessChannelLoginStartID + " channelId: " + channelId);
                        if (mBusinessLoginStatus && mBusinessChanInfoNotJoin.getIdentifier() != null) {
                            //恢复原来的列表
                            Logger.d(TAG, "点击加入业务频道");
                            mCurrentBusinessChanInfo.setName(mBusinessChanInfoNotJoin.getName());
                            nowChannelAdapter.notifyDataSetChanged();
                        }

                        mChannelState = ChannelState.LOGIN_END;
                        ProcessChannelStatus(mChannelState);
                        currentPosition = -1;
                    }
                }

                @Override
                public void onLogoutChannel(int code, int channelId) {
                    if (code == VoiceUtils.ON_LOGOUT_CHANNEL_SUCCESS) {
                        LoadingDialog.cancelDialogForLoading();
                        if (VoiceUtils.getmCurrentBusinessChannelID() != channelId) {
                            // 退出当前私人频道
                            VoiceUtils.setmCurrentPrivateChannelID(0);
                            mChannelState = ChannelState.LOGOUT_END;
                            ProcessChannelStatus(mChannelState);
                            SharedPreferencesUtils.deltetData(mContext, "channelId");
                            // Reads the same row-1 object back and resets only its name. Its
                            // counts and identifier keep the old channel's values.
                            mPrivateChannel = nowChannelData.get(1);
                            mPrivateChannel.setName(getString(R.string.init_nowprivatechannel_name));
                            // 恢复 RecyclerView 的点击设置
                            for (int i = 0 ; i< mData.size(); i++) {
                                // getIdentifier is unboxed against the int channelId here. The
                                // loop stops at the first match and clears that row's click flag.
                                if(mData.get(i).getIdentifier() == channelId) {
                                    privateChannelAdapter.setItemClickFlag(null, i);
                                    break;
                                }
                            }
                        } else {
                            // 退出当前业务频道
                            VoiceUtils.setmCurrentBusinessChannelID(0);
                            mChannelState = ChannelState.LOGOUT_END;
                            ProcessChannelStatus(mChannelState);
                            // Row 0 goes back to identifier 0, which the row-0 tap handler and
                            // VoiceUtils checks treat as "not joined".
                            ChanInfo mBusinessChannelInfo = nowChannelData.get(0);
                            mBusinessChannelInfo.setIdentifier(0);
                            mBusinessChannelInfo.setName(getString(R.string.init_nowbusinesschannel_name));
                            Log.d(TAG, "onLogoutChannel: 退出业务频道成功====");
                        }
                        nowChannelAdapter.notifyDataSetChanged();
                    } else {
                        mChannelState = ChannelState.LOGOUT_END;
                        ProcessChannelStatus(mChannelState);
                    }
                }

                @Override
                public void onVoiceErrNotify(String errName, int errCode) {
                    if (errCode == VoiceUtils.G7_VOICE_REALTIME_STATE_ERR) {
                        // 重新加入当前频道
                        if (mG7VoiceService != null) {
                            if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
                                Logger.d(TAG, "业务频道已退出，需要重新加入, 频道ID: " + VoiceUtils.getmCurrentBusinessChannelID());
                                if (VoiceUtils.getmCurrentBusinessChannelID() != 0) {
                                    mPrivateLoginStatus = false;
                                    mBusinessLoginStatus = true;
                                    loginChannel(VoiceUtils.getmCurrentBusinessChannelID());
                                } else {
                                    Logger.d(TAG, "还未加入过业务频道");
                                }
                            } else if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.PRIVATE_CHANNEL) {
                                Logger.d(TAG, "私人频道已退出，需要重新加入， 频道ID: " + VoiceUtils.getmCurrentPrivateChannelID());
                                if (VoiceUtils.getmCurrentPrivateChannelID() != 0) {
                                    mPrivateLoginStatus = true;
                                    mBusinessLoginStatus = false;
                                    loginChannel(VoiceUtils.getmCurrentPrivateChannelID());
                                } else {
                                    Logger.d(TAG, "还未加入过私人频道");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onChannelStatus(ChanInfo chanInfo) {
                    Integer identifier = chanInfo.getIdentifier();
                    if (mCurrentBusinessChanInfo.getIdentifier() == null || VoiceUtils.getmCurrentBusinessChannelID() != chanInfo.getIdentifier()) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getIdentifier().intValue() == identifier.intValue()) {
                                mData.get(i).setUserSum(chanInfo.getUserSum());
                                mData.get(i).setOnlineUserSum(chanInfo.getOnlineUserSum());
                                privateChannelAdapter.notifyItemChanged(i);
                                updataNowPrivateUserSum(chanInfo);
                                return;
                            }
                        }
                    } else {    // 业务频道
                        mCurrentBusinessChanInfo.setUserSum(chanInfo.getUserSum());
                        mCurrentBusinessChanInfo.setOnlineUserSum(chanInfo.getOnlineUserSum());
                        nowChannelData.set(0, mCurrentBusinessChanInfo);
                        nowChannelAdapter.notifyItemChanged(0);
                    }
                }

                @Override
                public void onAddNewUser(int chanId, UsrInfo usrInfo) {
                    Logger.d(TAG, "HomeTabFragment --> onAddNewUser");
                }

                @Override
                public void onUsrVoice(int chanId, UsrInfo usrInfo, int status) {
                    Logger.d(TAG, "onUsrVoice --> status: " + status);
                    if (status != 0) {
                        if (usrInfo == null) {
                            // 说话的成员不在本地用户表 (如加入频道后才上线), 同步该频道用户, 之后的语音报告即有昵称
                            getPresenter().refreshChanUsrStatus(chanId);
                        }
                        if (chanId == VoiceUtils.getmCurrentBusinessChannelID()) {
                            // 业务频道
                            mHandler.removeCallbacks(mShowBusinessVoiceRunnable);
                            mHandler.postDelayed(mShowBusinessVoiceRunnable, 1000);
                            if (usrInfo != null) {
                                Logger.d(TAG, "HomeTabFragment --> onUsrVoice --> business: " + usrInfo.getExtraInfo().getNickname());
                                nowChannelAdapter.setBusinessSpeakingName(usrInfo.getExtraInfo().getNickname());
                            } else {
                                Logger.d(TAG, "HomeTabFragment --> onUsrVoice --> business: usrInfo = null");
                                nowChannelAdapter.setBusinessSpeakingName(null);
                            }
                            // The shared flag is set only on the first report of a speaking spell.
                            // The row is redrawn every time so a change of speaker name shows.
                            if (!VoiceUtils.getBusinessSpeaking()) {
                                VoiceUtils.setBusinessSpeaking(true);
                                Logger.d("NowChannelAdapter", "notifyItemChanged: BUSINESS_CHANNEL");
                            }
                            nowChannelAdapter.notifyItemChanged(0);
                        } else {
                            // 私人频道
                            mHandler.removeCallbacks(mShowPrivateVoiceRunnable);
                            mHandler.postDelayed(mShowPrivateVoiceRunnable, 1000);
                            if (usrInfo != null) {
                                Logger.d(TAG, "HomeTabFragment --> onUsrVoice --> private: " + usrInfo.getExtraInfo().getNickname());
                                nowChannelAdapter.setmPrivateSpeakingName(usrInfo.getExtraInfo().getNickname());
                            } else {
                                Logger.d(TAG, "HomeTabFragment --> onUsrVoice --> private: usrInfo = null");
                                nowChannelAdapter.setmPrivateSpeakingName(null);
                            }
                            if (!VoiceUtils.getPrivateSpeaking()) {
                                VoiceUtils.setPrivateSpeaking(true);
                                Logger.d(TAG, "notifyItemChanged: PRIVATE_CHANNEL");
                            }
                            nowChannelAdapter.notifyItemChanged(1);
                        }
                    }
                }

                @Override
                public void onDissolveChan(ChanInfo chanInfo) {
                    // 解散频道
                    if (chanInfo.getIdentifier() != null) {
                        logoutChannel(chanInfo.getIdentifier());
                        mData.remove(chanInfo);
                        privateChannelAdapter.notifyDataSetChanged();
                        DialogUtils.showOneDialog(mContext, getString(R.string.channel_dissloe_tips, chanInfo.getName()), getString(R.string.i_know));
                    }
                }

                @Override
                public void onRemoveUsrFromChan(RemovedUsrInfo rUsrInfo) {
                    // 被踢出频道回调
                    Integer chanId = rUsrInfo.getIdentifier();
                    if (chanId != null && rUsrInfo.getUser_id().equals(uid)) {
                        DialogUtils.showOneDialog(mContext, getString(R.string.you_remove_channel, rUsrInfo.getChannelName()),
                                getString(R.string.i_know));
                        // 退出该频道
                        logoutChannel(chanId);
                        // 更新频道列表
                        ChanInfo chanInfo = new ChanInfo();
                        chanInfo.setIdentifier(chanId);
                        mData.remove(chanInfo);
                        privateChannelAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStatusUpdate(int code, String channelID, int memberID) {
                    Logger.d(TAG, "########## onStatusUpdate code: " + code + " channelID: " + channelID + " memberID: " + memberID);
                    ToastUtil.show("频道" + channelID + "已经退出房间");
                    mG7VoiceService.logoutChannel(VoiceUtils.getmCurrentBusinessChannelID());
                    VoiceUtils.setmCurrentBusinessChannelID(0);
                    mG7VoiceService.logoutChannel(VoiceUtils.getmCurrentPrivateChannelID());
                    VoiceUtils.setmCurrentPrivateChannelID(0);
                    // 刷新业务频道和已加入的频道列表
                    nowChannelAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Forgets the saved private channel ID and releases the ButterKnife bindings. After this the
     * bound view fields must not be touched.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedPreferencesUtils.deltetData(mContext, "channelId");
        unbinder.unbind();
    }

    /**
     * LOGIN_END closes the loading dialog and marks the user event finished. On LOGOUT_END a
     * logout started by a tap (USER_ITEM_ON) continues with a private login to identifier; any
     * other logout just closes the dialog. The remaining states do nothing here.
     */
    private void ProcessChannelStatus(ChannelState state) {
        switch (state) {
            case LOGIN_END:
                Logger.d(TAG, "================== MIC_DELAY_WORKAROUND ================");
                mUserEvent = UserEvent.USER_ITEM_OFF;
                LoadingDialog.cancelDialogForLoading();
                break;
            case LOGOUT_END:
                if (mUserEvent == UserEvent.USER_ITEM_ON) {
                    // 加入频道 mPrivateLoginStatus 永远加入私人频道
                    Logger.d(TAG, "用户加入频道前先退出频道");
                    mPrivateLoginStatus = true;
                    mBusinessLoginStatus = false;
                    loginChannel(identifier);
                } else {
                    Logger.d(TAG, "退出频道成功");
                    LoadingDialog.cancelDialogForLoading();
                }
                break;
        }
    }

    /**
     * Runs one second after the last business voice report. It clears the speaking flag once per
     * spell, announces the end of another user's speech on "KEY_EVENT", and redraws row 0.
     */
    public class ShowBusinessVoiceRunnable implements Runnable {
        @Override
        public void run() {
            if (VoiceUtils.getBusinessSpeaking()) {
                VoiceUtils.setBusinessSpeaking(false);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.SOUND_PLAY_OTHER_USER_END);
                nowChannelAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Private-channel counterpart of the business runnable: it clears the private speaking flag,
     * posts the same end event and redraws row 1.
     */
    public class ShowPrivateVoiceRunnable implements Runnable {
        @Override
        public void run() {
            if (VoiceUtils.getPrivateSpeaking()) {
                VoiceUtils.setPrivateSpeaking(false);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.SOUND_PLAY_OTHER_USER_END);
                nowChannelAdapter.notifyItemChanged(1);
            }
        }
    }

    /**
     * Subscribes to "KEY_EVENT" from a new thread. Start and stop of this user's own speech mark
     * the row of the selected mode, but only when that mode has a joined channel. SCO changes swap
     * the small mic background for the current page. Either volume key toggles between modes.
     * MIC_DELAY_WORKAROUND ends the login state, which closes the loading dialog.
     */
    public void registerRxEventMsg() {
        Thread registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mRxManager.on("KEY_EVENT", new Consumer<Integer>() {
                    @Override
                    public void accept(Integer msg) throws Exception {
                        switch (msg) {
                            case VoiceUtils.USER_SPEAKING_START:
                                if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
                                    if (VoiceUtils.getmCurrentBusinessChannelID() != 0) {
                                        VoiceUtils.setMySelfBusinessSpeaking(true);
                                        // Uses the fixed name for the local user, so row 0 shows
                                        // this user as the speaker.
                                        nowChannelAdapter.setBusinessSpeakingName("我");
                                        nowChannelAdapter.notifyItemChanged(0);
                                    }
                                } else if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.PRIVATE_CHANNEL) {
                                    if (VoiceUtils.getmCurrentPrivateChannelID() != 0) {
                                        VoiceUtils.setMySelfPrivateSpeaking(true);
                                        nowChannelAdapter.setmPrivateSpeakingName("我");
                                        nowChannelAdapter.notifyItemChanged(1);
                                    }
                                }
                                break;
                            case VoiceUtils.USER_SPEAKING_STOP:
                                if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
                                    if (VoiceUtils.getmCurrentBusinessChannelID() != 0) {
                                        VoiceUtils.setMySelfBusinessSpeaking(false);
                                        nowChannelAdapter.notifyItemChanged(0);
                                    }
                                } else if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.PRIVATE_CHANNEL) {
                                    if (VoiceUtils.getmCurrentPrivateChannelID() != 0) {
                                        VoiceUtils.setMySelfPrivateSpeaking(false);
                                        nowChannelAdapter.notifyItemChanged(1);
                                    }
                                }
                                break;
                            // When Bluetooth connects, the business page switches to its Bluetooth
                            // small-mic drawable. The private page keeps its normal drawable in
                            // both SCO states.
                            case VoiceUtils.KEY_SCO_CONNECTED:
                                if (pagerPosition == 0) {
                                    ivSmallMic.setBackgroundResource(R.drawable.selector_busines_bt_small_bg);
                                } else {
                                    ivSmallMic.setBackgroundResource(R.drawable.selector_private_small_bg);
                                }
                                break;
                            case VoiceUtils.KEY_SCO_DISCONNECTED:
                                if (pagerPosition == 0) {
                                    ivSmallMic.setBackgroundResource(R.drawable.selector_busines_small_bg);
                                } else {
                                    ivSmallMic.setBackgroundResource(R.drawable.selector_private_small_bg);
                                }
                                break;
                            case VoiceUtils.KEY_VOLUME_INCREASE_DOWN:
                                toggleChannel();
                                break;
                            case VoiceUtils.KEY_VOLUME_DECREASE_DOWN:
                                toggleChannel();
                                break;
                            case VoiceUtils.MIC_DELAY_WORKAROUND:
                                mChannelState = ChannelState.LOGIN_END;
                                ProcessChannelStatus(mChannelState);
                                break;
                        }
                    }
                });
            }
        });
        registerThread.start();
    }

    /**
     * Keeps pagerPosition and the VoiceUtils channel status in step with the visible mic page, and
     * posts the new index on "viewpagerchange" for listeners elsewhere.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            pagerPosition = position;
            switch (position) {
                case 0:
                    VoiceUtils.setmCurrentChannelStatus(VoiceUtils.BUSINESS_CHANNEL);
                    RxBus.getInstance().post("viewpagerchange", 0);
                    break;
                case 1:
                    Logger.d(TAG, "PRIVATE_CHANNEL_ID: " + mCurrentPrivateChannelID);
                    VoiceUtils.setmCurrentChannelStatus(VoiceUtils.PRIVATE_CHANNEL);
                    RxBus.getInstance().post("viewpagerchange", 1);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Sets the status directly as well as switching the page. If the pager is already on the
     * target page, setCurrentItem fires no onPageSelected, so the status would otherwise not
     * change.
     */
    public void toggleChannel() {
        if (VoiceUtils.getmCurrentChannelStatus() == VoiceUtils.BUSINESS_CHANNEL) {
            VoiceUtils.setmCurrentChannelStatus(VoiceUtils.PRIVATE_CHANNEL);
            vpChannelMic.setCurrentItem(1, false);
        } else {
            VoiceUtils.setmCurrentChannelStatus(VoiceUtils.BUSINESS_CHANNEL);
            vpChannelMic.setCurrentItem(0, false);
        }
    }

    /**
     * Only the first entry is used, so the list must not be empty. The channel is stored as "not
     * joined yet" and then the automatic join is scheduled.
     */
    public void getBusinessChannelListSuccess(List<ChanInfo> businChanInfoData) {
        businChannelInfo = businChanInfoData.get(0);
        copyChannelInfo(businChannelInfo, mBusinessChanInfoNotJoin);
        joinBusinessChannel();
    }

    /**
     * Row 0 changes to its "not joined" label only when no business channel has ever been
     * received. A failure after a success leaves row 0 as it is.
     */
    public void getBusinessChannelListFail() {
        if (mBusinessChanInfoNotJoin.getIdentifier() == null) {
            mCurrentBusinessChanInfo.setIdentifier(0);
            mCurrentBusinessChanInfo.setName("未加入车队频道");
            nowChannelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getPrivateChannelListSuccess(List<ChanInfo> data, boolean isFirlstGetChannelList) {
        LoadingDialog.cancelDialogForLoading();
        boolean first_create = SharedPreferencesUtils.getData(mContext, "first_create", false);
        if (first_create) {
            SharedPreferencesUtils.deltetData(mContext, "first_create");
            HighLightGuideView.builder(mContext)
                    .addNoHighLightGuidView(R.mipmap.guide_one)
                    .setHighLightStyle(2)
                    .show();
        }
        //判断是否第一次获取频道,10分钟请求一次服务器
        if (isFirlstGetChannelList) {
            // A TimerTask can be scheduled only once; scheduling it again throws
            // IllegalStateException. So this must run only for the first list.
            timer.schedule(refreshDataTask, SYN_LOGIN_CHAN_PERIOD, SYN_LOGIN_CHAN_PERIOD);
        }
        refresh.endRefreshing();
        refresh.endLoadingMore();
        //列表排序
        Collections.sort(data, new ChanInfoComparator());
        mData = data;
        isShowCreateChannelView();
        nowChannelData.set(1, mPrivateChannel);
        nowChannelAdapter.notifyItemChanged(1);
        for (int i = 0; i < mData.size(); i++) {
            ChanInfo mChanInfo = mData.get(i);
            updataNowPrivateUserSum(mChanInfo);
        }

        privateChannelAdapter.setData(mData);
        privateChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when no business channel is joined. After 1 s it logs into the fetched business
     * channel if the service is bound; otherwise it checks again every second until binding
     * completes. onDestroy stops that loop by clearing mHandler. The return value is always true.
     */
    private boolean joinBusinessChannel() {
        if (VoiceUtils.getmCurrentBusinessChannelID() == 0) {   // join business channel when login
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mG7VoiceService != null) {
                        // Recorded before the login call, so onLoginChannel can recognise this
                        // channel's success callback.
                        mBusinessChannelLoginStartID = businChannelInfo.getIdentifier();
                        LoadingDialog.showDialogForLoading(mContext, getString(R.string.join_busin_channel_tips), true);
                        mPrivateLoginStatus = false;
                        mBusinessLoginStatus = true;
                        loginChannel(mBusinessChannelLoginStartID);
                    } else {
                        Logger.e(TAG, "mG7VoiceService: null");
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
        return true;
    }

    /**
     * An empty list replaces the content area with the "create a channel" view, and a non-empty
     * one restores it.
     */
    private void isShowCreateChannelView() {
        if (mData.size() <= 0) {
            llNoChannelView.setVisibility(View.VISIBLE);
            rlRootContentView.setVisibility(View.GONE);
        } else {
            llNoChannelView.setVisibility(View.GONE);
            rlRootContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the server message and closes the loading dialog. The refresh animations are left
     * running.
     */
    @Override
    public void getChannelListFail(String msg) {
        ToastUtil.show(msg);
        LoadingDialog.cancelDialogForLoading();
    }

    /**
     * Moves the pinned row to index 0 with the top_order returned by the server, and grows the
     * adapter's pinned count by one. For example, pinning row 4 reports a move from 4 to 0 and
     * rebinds rows 0–3, whose positions shifted. A row already at 0 is only rebound.
     */
    public void toTopChannelSuccess(IntegerResponseHelper helper) {
        ToastUtil.show("置顶成功");
        rvPrivateChannel.scrollToPosition(0);
        int topOrder = helper.getData();
        ChanInfo needToTop = mData.get(toTopPosittion);
        needToTop.setTop_order(topOrder);
        mData.remove(toTopPosittion);
        mData.add(0,needToTop);
        privateChannelAdapter.collapseItem();
        int topCount = privateChannelAdapter.getTopCount();
        topCount++;
        privateChannelAdapter.setTopCount(topCount);
        if (toTopPosittion == 0) {
            privateChannelAdapter.notifyItemChanged(0);
        } else {
            privateChannelAdapter.notifyItemMoved(toTopPosittion,0);
            privateChannelAdapter.notifyItemRangeChanged(0,toTopPosittion);
        }
    }
    /**
     * Shrinks the pinned count first, then puts the row back at index topCount, just after the
     * rows that stay pinned. For example, with 3 pinned rows, unpinning row 1 gives topCount 2:
     * the row moves from 1 to 2 and rows 1–3 are rebound.
     */
    public void cancelTopChannelSucccess(IntegerResponseHelper helper) {
        ToastUtil.show("取消置顶成功");
        int topCount = privateChannelAdapter.getTopCount();
        topCount--;
        privateChannelAdapter.setTopCount(topCount);
        int topOrder = helper.getData();
        ChanInfo needToCancelTop = mData.get(toTopPosittion);
        needToCancelTop.setTop_order(topOrder);
        mData.remove(toTopPosittion);
        mData.add(topCount,needToCancelTop);
        privateChannelAdapter.collapseItem();
        privateChannelAdapter.notifyItemMoved(toTopPosittion,topCount);
        privateChannelAdapter.notifyItemRangeChanged(toTopPosittion,topCount+1);
    }

    public void cancelTopChannelFail() {
        ToastUtil.show("取消置顶失败");
    }

    public void toTopChannelFail() {
        ToastUtil.show("置顶失败，请重试");
    }

    /**
     * Clears the first-creation flag, unbinds the voice service, cancels the ten-minute timer, and
     * drops every pending mHandler callback (speaking timeouts and the join retry).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtils.deltetData(mContext, "first_create");
        mContext.unbindService(conn);
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when the service accepts the login request; the result then arrives in
     * onLoginChannel. A rejection ends the login state at once, which closes the dialog and clears
     * the user event. With no bound service it only logs and returns false, leaving any dialog
     * open.
     */
    public boolean loginChannel(int channelID) {
        if (mG7VoiceService != null) {
            int ret = mG7VoiceService.loginChannel(channelID);
            if (ret != 0) {
                Logger.d(TAG, "加入频道失败，返回值：" + ret);
                mUserEvent = UserEvent.USER_ITEM_OFF;
                mChannelState = ChannelState.LOGIN_END;
                ProcessChannelStatus(mChannelState);
            } else {
                Logger.d(TAG, "正在加入频道");
                mChannelState = ChannelState.LOGIN_START;
                return true;
            }
        } else {
            Logger.d(TAG, "loginChannel --> mG7VoiceService: null");
        }
        return false;
    }

    /**
     * Reloads the channel list with the current page settings after channel initialisation
     * succeeds.
     */
    public void initSuccess() {
        getPresenter().refreshChanList(pageNo, pageSize, false);
    }

    /**
     * Shows the server message and closes the loading dialog, leaving the lists unchanged.
     */
    public void initFail(String msg) {
        ToastUtil.show(msg);
        LoadingDialog.cancelDialogForLoading();
    }

    /**
     * Copies the five displayed fields one by one instead of swapping objects, so the row-0 object
     * already held by the adapter keeps its identity.
     */
    private void copyChannelInfo(ChanInfo source, ChanInfo target) {
        target.setName(source.getName());
        target.setOnlineUserSum(source.getOnlineUserSum());
        target.setUserSum(source.getUserSum());
        target.setIdentifier(source.getIdentifier());
        target.setType(source.getType());
    }

}
