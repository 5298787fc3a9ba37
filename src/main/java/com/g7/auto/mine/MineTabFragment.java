/*
 * Profile tab fragment. Each time it becomes visible again, or any activity result comes back, it
 * re-requests the user info and fills the nickname, the intercom number and the avatar. The
 * response's info and id are kept in fields so that tapping the avatar can pass them to the detail
 * screen. The settings icon and row open settings, and the share row opens a share popup anchored
 * to the top view. ButterKnife binds the views in onCreateView and releases them in onDestroyView.
 */
package com.g7.auto.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.g7.auto.R;
import com.g7.auto.base.BaseFragment;
import com.g7.auto.bean.UserInfo;
import com.g7.auto.mine.activity.MineDetailActivity;
import com.g7.auto.mine.activity.MineSetActivity;
import com.g7.auto.mine.activity.MineTabActivity;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.SharePopuWindow;

import java.util.List;

public class MineTabFragment extends BaseFragment{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.iv_goto_set)
    ImageView ivGotoSet;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_duijiang_id)
    TextView tvDuijiangId;
    @BindView(R.id.cv_avatar)
    CircleImageView cvAvatar;
    Unbinder unbinder;
    @BindView(R.id.tv_main_nickname)
    TextView tvMainNickname;
    TextView getYzcode;
    private UserInfo userInfoData;
    /**
     * Stays null until the first user-info response arrives; while null, tapping the avatar does
     * nothing.
     */
    private Integer talkId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // getUserInfo is called only from here and from onActivityResult, so hiding the tab sends
        // no request and only showing it does.
        if (!hidden) {
            getUserInfo();
        }
    }

    //获取用户信息, 与我的页面相同
    private void getUserInfo() {
        RequestDataUtils.getUserInfo(new RequestDataUtils.ongetUserDataListener() {
            @Override
            public void getUserInfoSuccess(UserInfo info, Integer id, List<String> sources) {
                userInfoData = info;
                talkId = id;
                // The nickname is read from the stored "nickname" preference rather than from
                // info, so it shows whatever value was saved last.
                tvMainNickname.setText(SharedPreferencesUtils.getData(mContext, "nickname", ""));
                // The id is appended directly to the label, so an id of 1234 shows as "对讲号1234".
                tvDuijiangId.setText("对讲号" + talkId);
                // An empty picture leaves whatever avatar was displayed before.
                if (!TextUtils.isEmpty(info.getPic())) {
                    ImageLoaderUtils.display(cvAvatar, CommonUtils.decodePic(info.getPic()));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of the request and result codes, so returning from any activity
        // started here, including the detail screen, refreshes the profile.
        getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateView, so this relies on that having run for the
        // same view.
        unbinder.unbind();
    }


    @OnClick({R.id.iv_goto_set, R.id.rl_minetab_set, R.id.rl_minetab_share, R.id.cv_avatar})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Both the icon and the settings row fall through to the same settings screen.
            case R.id.iv_goto_set:
            case R.id.rl_minetab_set:
                startActivity(MineSetActivity.class);
                break;
            case R.id.rl_minetab_share:
                new SharePopuWindow(mContext).showShareAppDialog(rlTopView);
                break;
            case R.id.cv_avatar:
                if (talkId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfoData", userInfoData);
                    bundle.putInt("talkId", talkId);
                    // The detail screen receives the cached info and id; when it returns,
                    // onActivityResult refreshes the data.
                    startActivityForResult(MineDetailActivity.class, bundle, MineTabActivity.GOTO_MINEDETIL);
                }
                break;
        }
    }
}
