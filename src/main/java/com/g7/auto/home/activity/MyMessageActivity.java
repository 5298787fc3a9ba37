/*
 * Shows the user's message list, loading it through the presenter and paging it with a
 * pull-to-refresh layout. The initial load, pull-down refresh and load-more all call
 * getMessageList. The presenter reports back through getMessageListSuccess or getMessageListFail,
 * which both stop the loading dialog and refresh animations, then choose between the list and the
 * empty view. Tapping a row marks it read locally and opens MyMessageDetailActivity with its id,
 * content and time.
 */
package com.g7.auto.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.bean.MyMessageBean;
import com.g7.auto.home.adapter.MyMessageAdapter;
import com.g7.auto.home.presenter.MyMessagePresenter;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.LoadingDialog;
import com.g7.auto.view.RecyclerViewDecoration;
import com.g7.auto.view.refresh.NormalRefreshViewHolder;
import com.g7.auto.view.refresh.RefreshLayout;

import java.util.List;

/**
 * 消息列表页面
 */
public class MyMessageActivity extends BaseActivity<MyMessagePresenter> implements RefreshLayout.RefreshLayoutDelegate {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rv_message_content)
    RecyclerView rvMessageContent;
    @BindView(R.id.ll_no_message_view)
    LinearLayout llNoMessageView;
    @BindView(R.id.refresh)
    RefreshLayout refresh;

    /**
     * Page counter for refresh and load-more; it is reset to 1 on refresh and advanced before each
     * load-more request.
     */
    private int PAGE = 1;
    private int PAGESIZE = 20;

    private List<MyMessageBean> mMessageData;
    private MyMessageAdapter myMessageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mymessage;
    }

    @Override
    public MyMessagePresenter newPresenter() {
        return new MyMessagePresenter();
    }

    @Override
    public void initView() {
        tvBarTitle.setText("消息");
        myMessageAdapter = new MyMessageAdapter();
        rvMessageContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvMessageContent.setHasFixedSize(true);
        rvMessageContent.addItemDecoration(new RecyclerViewDecoration(mContext, 0, R.drawable.divider_mileage));
        rvMessageContent.setAdapter(myMessageAdapter);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(mContext, true));
        // Marks the tapped row read (status 1) and redraws only that row before opening the detail
        // page, which reports the read status using msg_id. Taps before the first successful load
        // are ignored because mMessageData is still null.
        myMessageAdapter.setOnItemClickListener(new MyMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mMessageData!=null){
                    mMessageData.get(position).setStatus(1);
                    myMessageAdapter.notifyItemChanged(position);
                    Intent intent = new Intent(mContext, MyMessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("msg_id",mMessageData.get(position).getMsg_id());
                    bundle.putSerializable("data",mMessageData.get(position).getContentInfo());
                    bundle.putLong("time",mMessageData.get(position).getGmt_create());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first load, refresh and load-more all use pages of PAGESIZE rows.
        getPresenter().getMessageList(PAGE,PAGESIZE);
        LoadingDialog.showDialogForLoading(mContext);
    }

    @OnClick(R.id.iv_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getMessageListSuccess(List<MyMessageBean> resultData) {
        LoadingDialog.cancelDialogForLoading();
        // Page 1 replaces the stored list; a later page is added after the rows already shown.
        if (PAGE > 1 && mMessageData != null) {
            mMessageData.addAll(resultData);
        } else {
            mMessageData = resultData;
        }
        myMessageAdapter.setData(mMessageData);
        refresh.endRefreshing();
        refresh.endLoadingMore();

        isShowMessageView();
    }

    public void getMessageListFail(String msg){
        // A failure still clears the dialog and both refresh states, so the layout is not left
        // spinning. It then rechecks the empty view against the previous list.
        LoadingDialog.cancelDialogForLoading();
        refresh.endRefreshing();
        refresh.endLoadingMore();
        ToastUtil.show(msg);
        isShowMessageView();
    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        PAGE = 1;
        getPresenter().getMessageList(PAGE,PAGESIZE);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request, so after page 1 the first load-more asks
        // for page 2.
        PAGE ++;
        getPresenter().getMessageList(PAGE,PAGESIZE);
        return true;
    }

    /**
     * Null and empty lists both show the no-message view; only a non-empty list shows the
     * recycler.
     */
    private void isShowMessageView(){
        if (mMessageData!=null){
            if (mMessageData.size()>0){
                llNoMessageView.setVisibility(View.GONE);
                rvMessageContent.setVisibility(View.VISIBLE);
            }else{
                llNoMessageView.setVisibility(View.VISIBLE);
                rvMessageContent.setVisibility(View.GONE);
            }
        }else{
            llNoMessageView.setVisibility(View.VISIBLE);
            rvMessageContent.setVisibility(View.GONE);
        }
    }
}
