/*
 * Screen that shows data traffic used today, this week and this month. initData reads the figures
 * from TrafficDao, converts them to KB and formats each with two decimals. The screen has no
 * presenter, and the only click it handles closes it.
 */
package com.g7.auto.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.db.TrafficDao;
import com.g7.auto.util.CommonUtils;

import java.text.DecimalFormat;

/**
 * 流量统计
 */
public class TrafficActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.text_select)
    TextView textSelect;
    @BindView(R.id.ib_bar_more)
    ImageButton ibBarMore;
    @BindView(R.id.rl_app_bar)
    RelativeLayout rlAppBar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @BindView(R.id.tv_today_sum)
    TextView tvTodaySum;
    @BindView(R.id.tv_week_sum)
    TextView tvWeekSum;
    @BindView(R.id.tv_month_sum)
    TextView tvMonthSum;
    @BindView(R.id.rl_last_month)
    RelativeLayout rlLastMonth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_traffic;
    }

    /**
     * Returning null means this screen runs without a presenter.
     */
    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("流量统计");
    }

    @OnClick({R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //总共使用的流量
        TrafficDao.getInstance(mContext).getTrafficTotal();
        // Today's figure is looked up by the date string that CommonUtils.stampToDate produces for
        // the current time.
        double allTrafficByteToday = TrafficDao.getInstance(mContext).getDayTraffic(CommonUtils.stampToDate(System.currentTimeMillis()));

        // Dividing by 1024 turns bytes into KB, so 5120 bytes becomes 5.0 and is shown as "5.00".
        double allTrafficKBToday = allTrafficByteToday / 1024;
        tvTodaySum.setText(decimalData(allTrafficKBToday));

        // The week and month totals go through the same /1024 step, so all three DAO values are
        // treated as bytes.
        double weekTraffic = TrafficDao.getInstance(mContext).getWeekTraffic();
        tvWeekSum.setText(decimalData(weekTraffic / 1024));

        double monthTraffic = TrafficDao.getInstance(mContext).getMonthTraffic();
        tvMonthSum.setText(decimalData(monthTraffic / 1024));
    }

    /**
     * "#0.00" always gives two decimals, keeps at least one integer digit and adds no grouping.
     * For example, 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
     */
    private String decimalData(double data) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(data);
    }
}
