/*
 * Shows the device's phone contacts in a list with floating section headers and a side index bar,
 * and lets the user pick contacts to invite to a channel. initView builds the RecyclerView, the
 * decorations and the index bar. initData loads the contacts through CommonUtils.getPhoneBookData
 * and gives the same list to the adapter, the index bar and the header decoration, and also reads
 * the channel from the "data" extra. Each checkbox click adds or removes the contact's number in
 * phoneNumList and updates the count on the confirm button. Confirm passes the collected numbers
 * and the channel to CommonUtils.gotoSendSms.
 */
package com.g7.auto.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.ContactInfo;
import com.g7.auto.home.adapter.MyPhoneBookAdapter;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.view.DividerItemDecoration;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

public class SharePhoneBookActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rv_share_phone_adduser)
    RecyclerView rvSharePhoneAdduser;
    @BindView(R.id.rv_share_phone_alluserlist)
    RecyclerView rvSharePhoneAlluserlist;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;
    @BindView(R.id.indexBar)
    IndexBar indexBar;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    private LinearLayoutManager mManager;
    private MyPhoneBookAdapter mMyPhoneBookAdapter;
    /**
     * Shared by the adapter, the index bar and the header decoration; the click listener looks
     * rows up in it by adapter position.
     */
    private List<ContactInfo> phoneBookData;
    private SuspensionDecoration mDecoration;
    /**
     * Holds the selected numbers, each stored once, in the order they were first checked.
     */
    private ArrayList<String> phoneNumList;
    private ArrayList<String> nameList;
    private ChanInfo channelData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_phone;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("手机通讯录");

        //RecyclerView
        mManager = new LinearLayoutManager(mContext);
        rvSharePhoneAlluserlist.setLayoutManager(mManager);
        mMyPhoneBookAdapter = new MyPhoneBookAdapter(mContext);
        rvSharePhoneAlluserlist.setAdapter(mMyPhoneBookAdapter);
        // Built with the field's value at this point; initData later hands the loaded list over
        // through setmDatas.
        mDecoration = new SuspensionDecoration(this, phoneBookData);
        //如果add两个，那么按照先后顺序，依次渲染。
        rvSharePhoneAlluserlist.addItemDecoration(mDecoration);
        rvSharePhoneAlluserlist.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        //indexbar初始化
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//不需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

        mMyPhoneBookAdapter.setOnCheckClickListener(onCheckClickListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        channelData = (ChanInfo) getIntent().getSerializableExtra("data");
        // If this returns null, nothing is bound and the list stays empty.
        phoneBookData = CommonUtils.getPhoneBookData(mContext);

        if (phoneBookData != null) {
            mMyPhoneBookAdapter.setData(phoneBookData);
            indexBar.setmSourceDatas(phoneBookData)//设置数据
                    .invalidate();
            mDecoration.setmDatas(phoneBookData);
        }


        // Created fresh here; the listener and the confirm button rely on phoneNumList not being
        // null.
        nameList = new ArrayList<>();
        phoneNumList = new ArrayList<>();
    }

    @OnClick({R.id.iv_back, R.id.text_select})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_select:
                // Sends the numbers collected so far together with the channel read from the
                // "data" extra.
                CommonUtils.gotoSendSms(mContext, phoneNumList, channelData);
                break;
        }
    }

    /**
     * Saves the box's current state in the adapter's check map under the row position, then
     * updates the selected numbers.
     */
    MyPhoneBookAdapter.OnCheckClickListener onCheckClickListener = new MyPhoneBookAdapter.OnCheckClickListener() {

        @Override
        public void onItemClick(MyPhoneBookAdapter.ViewHolder holder, int position) {

            phoneBookData.get(position).getName();
            String number = phoneBookData.get(position).getNumber();
            mMyPhoneBookAdapter.getCheckMap().put(position, holder.cb_add_phone_ischeck.isChecked());

            if (holder.cb_add_phone_ischeck.isChecked()) {
                // The contains check keeps duplicates out. If two contacts share a number,
                // checking both adds it once, and unchecking either one removes it, because remove
                // deletes the first matching entry.
                if (!phoneNumList.contains(number)) {
                    phoneNumList.add(number);
                }
            } else {
                phoneNumList.remove(number);
            }

            if (phoneNumList != null) {
                // With three numbers selected the button reads "确定邀请(3)"; it is hidden again when
                // the count drops to zero.
                if (phoneNumList.size() > 0) {
                    textSelect.setVisibility(View.VISIBLE);
                    textSelect.setText("确定邀请" + "(" + phoneNumList.size() + ")");
                } else {
                    textSelect.setVisibility(View.GONE);
                }
            }

        }
    };

}
