/*
 * Lets the user join a voice channel in one of two ways: pick from a recommended list loaded at
 * start, or type a six-character channel id, which triggers a search. The presenter fills the
 * lists through getTuiJianChannelSuccess and searchSuccess, into mData and mSearchData, and each
 * list's clicks index its own rows. Joining checks for a password and
 * prompts through InputDialog when one exists, then calls RequestDataUtils. On success, or on any
 * return from ChannelDetailActivity, the activity hands identifier and channelType back to its
 * caller as RESULT_OK and finishes.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.SearchChannelBean;
import com.g7.auto.home.adapter.JoinChannelAdapter;
import com.g7.auto.home.adapter.SearchChannelAdapter;
import com.g7.auto.home.fragment.HomeTabFragment;
import com.g7.auto.home.presenter.JoinChannelPresenter;
import com.g7.auto.util.KeyBoardUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.InputDialog;
import com.g7.auto.view.RecyclerViewDecoration;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.ArrayList;

/**
 * 加入频道页面
 */
public class JoinChannelActivity extends BaseActivity<JoinChannelPresenter> {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_channel_id)
    EditText etChannelId;
    @BindView(R.id.iv_input_delete)
    ImageView ivInputDelete;
    @BindView(R.id.rv_channel_list)
    RecyclerView rvChannelList;
    @BindView(R.id.rv_search_channel_list)
    RecyclerView rvSearchChannelList;
    @BindView(R.id.tv_search_cannel)
    TextView tvSearchCannel;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_input_tisp)
    TextView tvInputTisp;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.rl_channel_list)
    LinearLayout rlChannelList;

    /**
     * Rows behind both adapters; each recommended-list or search response replaces it wholesale
     * and never merges into it.
     */
    private ArrayList<SearchChannelBean> mData;
    private ArrayList<SearchChannelBean> mSearchData;
    private String channelId;
    private JoinChannelAdapter mJoinChannelAdapter;
    private SearchChannelAdapter mSearchChannelAdapter;
    /**
     * Identifier and password of the channel last chosen for joining. The identifier is read back
     * when building the result intent, so it must be set by checkHavePassword before a join
     * completes.
     */
    private Integer identifier;
    private String password;
    private ChanInfo chanInfo;
    /**
     * Type of the last clicked channel, copied into the result intent so the caller knows what
     * kind of channel was joined or viewed.
     */
    private int channelType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_channel;
    }

    @Override
    public JoinChannelPresenter newPresenter() {
        return new JoinChannelPresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("加入频道");
        mJoinChannelAdapter = new JoinChannelAdapter(mContext);
        rvChannelList.setLayoutManager(new LinearLayoutManager(mContext));
        rvChannelList.setHasFixedSize(true);
        rvChannelList.addItemDecoration(new RecyclerViewDecoration(mContext, 0, R.drawable.divider_mileage));
        rvChannelList.setAdapter(mJoinChannelAdapter);
        etChannelId.addTextChangedListener(new ChannelIdListener());
        mJoinChannelAdapter.setOnItemClickListener(mOnJoinChannelClickListener);

        mSearchChannelAdapter = new SearchChannelAdapter();
        rvSearchChannelList.setLayoutManager(new LinearLayoutManager(mContext));
        rvSearchChannelList.addItemDecoration(new RecyclerViewDecoration(mContext, 0, R.drawable.divider_mileage));
        rvSearchChannelList.setAdapter(mSearchChannelAdapter);
        mSearchChannelAdapter.setOnItemClickListener(mOnSearchChannelClickListener);

        // The id box starts unfocusable so no keyboard opens on arrival. The touch listener below
        // turns focus on at the first touch, hides both lists and shows the input hint. Returning
        // false lets the EditText still handle the touch itself, such as placing the cursor.
        etChannelId.setFocusable(false);
        etChannelId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rlChannelList.setVisibility(View.GONE);
                rvSearchChannelList.setVisibility(View.GONE);
                tvInputTisp.setVisibility(View.VISIBLE);
                etChannelId.setFocusable(true);
                etChannelId.setFocusableInTouchMode(true);
                etChannelId.requestFocus();
                return false;
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the recommended list is requested at start; search requests come from the text
        // watcher.
        getPresenter().getTuiJianList();
    }

    public JoinChannelAdapter.OnItemClickListener mOnJoinChannelClickListener = new JoinChannelAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // Opens the detail page for the clicked row with request code 100, which
            // onActivityResult treats as the signal to return to the caller.
            SearchChannelBean searchChannelBean = mData.get(position);
            bundle.putSerializable("channelDetail", searchChannelBean);
            Logger.e("搜索类型===="+searchChannelBean.getType());
            channelType = searchChannelBean.getType();
            identifier = searchChannelBean.getIdentifier();
            startActivityForResult(ChannelDetailActivity.class, bundle, 100);
        }

        @Override
        public void joinChannel(int position) {
            checkHavePassword(mData, position);
        }
    };

    private void checkHavePassword(ArrayList<SearchChannelBean> list, int position) {
        // A channel with a null or empty password joins at once with that stored value. Otherwise
        // the text typed into InputDialog is sent as the password, and cancelling does nothing.
        identifier = list.get(position).getIdentifier();
        password = list.get(position).getPassword();
        if (TextUtils.isEmpty(password)) {
            joinChannel(identifier, password);
        } else {
            new InputDialog(mContext, new InputDialog.onChooseListener() {
                @Override
                public void sure(String text) {
                    joinChannel(identifier, text);
                }

                @Override
                public void cancle() {
                }
            });
        }
    }

    private void joinChannel(Integer identifier, String password) {
        // The result arrives through a callback: success starts the delayed return, while failure
        // only shows the message and leaves the page open.
        RequestDataUtils.jionChannel(identifier, password, new RequestDataUtils.onRequestDataListener() {
            @Override
            public void onSuccess() {
                onJoinChannelSuccess();
            }

            @Override
            public void onFailed(String msg) {
                onJoinChannelFail(msg);
            }
        });
    }

    public SearchChannelAdapter.OnItemClickListener mOnSearchChannelClickListener = new SearchChannelAdapter.OnItemClickListener() {

        private SearchChannelBean searchChannelBean;

        @Override
        public void onItemClick(View view, int position) {
            // Tapping a search result closes the keyboard first, then opens the same detail page
            // as the recommended list.
            searchChannelBean = mSearchData.get(position);
            channelType = searchChannelBean.getType();
            identifier = searchChannelBean.getIdentifier();
            KeyBoardUtils.closeKeybord(mContext, etChannelId);
            joinChannelView(searchChannelBean);
        }

        @Override
        public void onJoinChannel(int position) {
            searchChannelBean = mSearchData.get(position);
            channelType = searchChannelBean.getType();
            Logger.e("====channelType===="+channelType);
            //先判断是否有密码，没有直接加入
            checkHavePassword(mSearchData, position);
        }
    };

    private void joinChannelView(SearchChannelBean searchChannelBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channelDetail", searchChannelBean);
        startActivityForResult(ChannelDetailActivity.class, bundle, 100);
    }

    @OnClick({R.id.iv_back, R.id.tv_search_cannel, R.id.iv_input_delete})
    public void onViewClick(View view) {
        // Every handled click closes the keyboard before acting.
        KeyBoardUtils.closeKeybord(mContext, etChannelId);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_cannel:
                // Clearing the text also makes the watcher hide the delete and cancel buttons. If
                // rows are loaded, the list area is shown again in place of the input hint.
                etChannelId.setText("");
                if (mData != null && mData.size() > 0) {
                    tvInputTisp.setVisibility(View.GONE);
                    rlChannelList.setVisibility(View.VISIBLE);
                    rvSearchChannelList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_input_delete:
                etChannelId.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the detail page. Whatever result code it returns, this page passes
        // identifier and channelType back as RESULT_OK and closes.
        switch (requestCode) {
            case 100:
                Intent intent = new Intent(mContext, HomeTabFragment.class);
                intent.putExtra("identifier",identifier);
                intent.putExtra("channelType", channelType);
                mContext.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    public void searchSuccess(SearchChannelBean data) {
        // A search yields a single channel, kept apart from the recommended rows. The recommended
        // list is hidden and the result list is shown.
        mSearchData = new ArrayList<>();
        mSearchData.add(data);
        rlChannelList.setVisibility(View.GONE);
        tvInputTisp.setVisibility(View.GONE);
        rvSearchChannelList.setVisibility(View.VISIBLE);
        mSearchChannelAdapter.setData(mSearchData);
    }

    public void searchFail(String msg) {
        ToastUtil.show(msg);
    }

    public void onJoinChannelSuccess() {
        ToastUtil.show("加入频道成功");
        // Waits one second, so the success toast can be seen, before returning the channel
        // identifier and type to the caller.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, HomeTabFragment.class);
                intent.putExtra("identifier",identifier);
                intent.putExtra("channelType", channelType);
                mContext.setResult(RESULT_OK, intent);
                finish();
            }
        }, 1000);
    }

    public void onJoinChannelFail(String msg) {
        ToastUtil.show(msg);
    }

    public void getTuiJianChannelSuccess(ArrayList<SearchChannelBean> resultData) {
        mData = resultData;
        mJoinChannelAdapter.setData(resultData);
        // Visibility changes only for a non-empty list; with null or no rows the layout keeps its
        // current state.
        if (mData != null && mData.size() > 0) {
            rlChannelList.setVisibility(View.VISIBLE);
            rvChannelList.setVisibility(View.VISIBLE);
            tvInputTisp.setVisibility(View.GONE);
            rvSearchChannelList.setVisibility(View.GONE);
        }
    }


    private class ChannelIdListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any text shows the delete and cancel buttons; an empty box hides them.
            if (charSequence.length() >= 1) {
                ivInputDelete.setVisibility(View.VISIBLE);
                tvSearchCannel.setVisibility(View.VISIBLE);
                // A search fires only when the length is exactly six, so typing a seventh
                // character does not search, and deleting back from seven to six searches again.
                // The id is trimmed, so "12345 " is sent as "12345".
                if (charSequence.length() == 6) {
                    channelId = charSequence.toString().trim();
                    getPresenter().searchChannel("get", channelId);
                }
            } else {
                ivInputDelete.setVisibility(View.GONE);
                tvSearchCannel.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the stored "joinchannelsuccess" flag whenever the page is destroyed.
        SharedPreferencesUtils.deltetData(mContext,"joinchannelsuccess");
    }
}
