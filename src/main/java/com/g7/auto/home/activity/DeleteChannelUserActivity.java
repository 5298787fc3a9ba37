/*
 * Lists a channel's members with an index bar and sticky section headers, lets the user tick
 * members, and removes the ticked ones from the channel through the voice service. Ticked member
 * ids and their avatar pics are kept in two lists that feed a horizontal strip of chosen avatars
 * and the count on the delete button. After the server accepts the removal, upDateUserList asks
 * DeleteChannelUserPresenter to reload the members. getChannelUserSuccess swaps in the new list
 * and clears the selection. initData fills the adapter, index bar and decoration, so they must
 * already have been created by initView.
 */
package com.g7.auto.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.home.adapter.ChooseDeleteUserListAdapter;
import com.g7.auto.home.adapter.DeleteChannelUserAdapter;
import com.g7.auto.mine.presenter.DeleteChannelUserPresenter;
import com.g7.auto.util.DialogUtils;
import com.g7.auto.util.FlagUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.DividerItemDecoration;
import com.g7.auto.view.LoadingDialog;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.MapResponseHelper;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeleteChannelUserActivity extends BaseActivity<DeleteChannelUserPresenter> {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rv_deteleuser_alluserlist)
    RecyclerView rvDeteleuserAlluserlist;
    @BindView(R.id.indexBar)
    IndexBar indexBar;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;
    @BindView(R.id.rv_deteleuser_adduser)
    RecyclerView rvDeteleuserAdduser;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    private LinearLayoutManager mManager;
    private SuspensionDecoration mDecoration;
    private DeleteChannelUserAdapter mDeteleChannelUserAdapter;
    private ChooseDeleteUserListAdapter mChooseDeleteUserListAdapter;
    /**
     * Ids of ticked members; each add or remove is done together with the matching pic in picList.
     */
    private ArrayList<String> mUserIDList;
    private ArrayList<String> picList;
    /**
     * Channel identifier from the intent, 0 when the extra is absent; used for both the member
     * lookup and the removal request.
     */
    private int identifier;
    private String channelCreator;
    private List<UsrInfo> channelUserList;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detele_channel_user;
    }

    @Override
    public DeleteChannelUserPresenter newPresenter() {
        return new DeleteChannelUserPresenter();
    }

    @Override
    public void initView() {
        // The flag only selects the title text; the list and delete behaviour are the same either
        // way.
        boolean isChange = getIntent().getBooleanExtra("isChange", false);
        if (!isChange) {
            tvBarTitle.setText("成员管理");
        } else {
            tvBarTitle.setText("全部成员");
        }


        //默认是从上到下的线性布局
        mManager = new LinearLayoutManager(mContext);
        //设置RecyclerView的布局管理器
        rvDeteleuserAlluserlist.setLayoutManager(mManager);
        //创建适配器
        mDeteleChannelUserAdapter = new DeleteChannelUserAdapter(mContext);
        //设置适配器
        rvDeteleuserAlluserlist.setAdapter(mDeteleChannelUserAdapter);
        //添加悬停标题
        rvDeteleuserAlluserlist.addItemDecoration(mDecoration = new SuspensionDecoration(this, channelUserList));
        //添加分割线
        rvDeteleuserAlluserlist.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        //indexbar初始化
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//不需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
        // Ticking a row calls mOnItemClickListener, which updates the selection lists and the
        // avatar strip.
        mDeteleChannelUserAdapter.setOnItemClickListener(mOnItemClickListener);

        linearLayoutManager = new LinearLayoutManager(mContext);
        // The second list runs horizontally and shows the avatars of the members chosen for
        // deletion.
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        rvDeteleuserAdduser.setLayoutManager(linearLayoutManager);
        mChooseDeleteUserListAdapter = new ChooseDeleteUserListAdapter();
        mChooseDeleteUserListAdapter.setHasStableIds(true);
        rvDeteleuserAdduser.setAdapter(mChooseDeleteUserListAdapter);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        identifier = getIntent().getIntExtra("identifier", 0);
        /**
         * 获取频道成员列表
         */
        channelUserList = G7AutoVoiceService.UsrInfoService.listUsrsByChan(identifier);
        channelCreator = getIntent().getStringExtra("channelCreator");
        mUserIDList = new ArrayList<>();
        picList = new ArrayList<>();
        // The same list instance feeds the adapter, index bar and decoration, keeping their
        // positions aligned with the indices the click listener uses.
        mDeteleChannelUserAdapter.setDatas(channelUserList, channelCreator);
        mDeteleChannelUserAdapter.notifyDataSetChanged();
        indexBar.setmSourceDatas(channelUserList).invalidate();
        // The decoration was built in initView while channelUserList was still null, so the loaded
        // list is handed to it here.
        mDecoration.setmDatas(channelUserList);
    }

    @OnClick({R.id.iv_back, R.id.text_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_select:
                showDeleteUserDialog();
                break;
        }
    }


    private DeleteChannelUserAdapter.OnItemDeleteClickListener mOnItemClickListener = new DeleteChannelUserAdapter.OnItemDeleteClickListener() {
        @Override
        public void onItemClick(DeleteChannelUserAdapter.ViewHolder holder, int position) {
            // The position indexes channelUserList, so it must match the adapter's data;
            // getChannelUserSuccess reassigns both together to keep them aligned.
            String user_id = channelUserList.get(position).getUser_id();
            String pic = channelUserList.get(position).getExtraInfo().getPic();
            // The adapter's check map records each row's state by position.
            mDeteleChannelUserAdapter.getCheckMap().put(position, holder.cb_delete_user_ischeck.isChecked());
            if (holder.cb_delete_user_ischeck.isChecked()) {
                // The contains check stops a member from being added twice; when the box is
                // unticked, the id and pic are both removed.
                if (!mUserIDList.contains(user_id)) {
                    picList.add(pic);
                    mUserIDList.add(user_id);
                }
            } else {
                mUserIDList.remove(user_id);
                picList.remove(pic);
            }
            if (mUserIDList != null) {
                // The button label carries the count, so two ticked members show 删除(2); at zero
                // the button is hidden but the avatar strip stays visible with an empty list.
                if (mUserIDList.size() > 0) {
                    textSelect.setVisibility(View.VISIBLE);
                    rvDeteleuserAdduser.setVisibility(View.VISIBLE);
                    textSelect.setText("删除(" + mUserIDList.size() + ")");
                } else {
                    textSelect.setVisibility(View.GONE);
                }
            }
            mChooseDeleteUserListAdapter.setData(picList);
            mChooseDeleteUserListAdapter.notifyDataSetChanged();
        }


    };

    /**
     * 删除用户的弹框
     */
    private void showDeleteUserDialog() {
        DialogUtils.showChooseDialog(mContext, "确定删除选择的成员吗", new DialogUtils.onDialogListener() {
            @Override
            public void sure() {
                LoadingDialog.showDialogForLoading(mContext, "正在删除", true);

                // The whole id list is sent in one request. On code 0 the loading dialog stays
                // open until the reload in getChannelUserSuccess closes it.
                G7AutoVoiceService.ChanInfoService.removeUsrFromChan(identifier, mUserIDList, new G7AutoVoiceHttpListener<MapResponseHelper>() {
                    @Override
                    public void onHttpSuccess(MapResponseHelper helper) {
                        if (helper.getCode() == 0) {
                            upDateUserList();
                        } else {
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtil.show("删除失败:" + helper.getMessage());
                        }
                    }

                    @Override
                    public void onHttpError(int requestCode, Exception e) {
                        // On a transport error only the dialog is closed, and the current
                        // selection is kept for another attempt.
                        LoadingDialog.cancelDialogForLoading();
                        Logger.e("删除失败");
                    }
                });
            }
        });
    }

    /**
     * 删除命令成功，更新成员列表
     */
    public void upDateUserList() {
        // The deletion flag is set as soon as the reload is requested, before the new member list
        // arrives.
        getPresenter().getUsrList(identifier);
        FlagUtils.setIsDeleteUserSuccess(true);
    }

    /**
     * Receives the reloaded members, records a "delete_channel_user" preference, rebinds the
     * adapter, index bar and decoration, then clears both selection lists and hides the button and
     * avatar strip.
     */
    public void getChannelUserSuccess(List<UsrInfo> usrInfos) {
        SharedPreferencesUtils.saveData(mContext, "delete_channel_user", true);
        LoadingDialog.cancelDialogForLoading();
        channelUserList = usrInfos;
        mDeteleChannelUserAdapter.setDatas(usrInfos, channelCreator);
        indexBar.setmSourceDatas(usrInfos).invalidate();
        mDecoration.setmDatas(usrInfos);

        textSelect.setVisibility(View.GONE);
        picList.clear();
        mUserIDList.clear();
        rvDeteleuserAdduser.setVisibility(View.GONE);
        mDeteleChannelUserAdapter.notifyDataSetChanged();
    }
}
