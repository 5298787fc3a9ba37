/*
 * Builds the two centred text views that RefreshLayout puts above and below its content, and sets
 * the header prompt as a pull goes on or a refresh starts.
 */
package com.g7.auto.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部和加载更多的底部提示
 */
public class NormalRefreshViewHolder {
    /**
     * Read by RefreshLayout.beginLoadingMore; when false the footer is never shown.
     */
    final boolean loadingMoreEnabled;
    final TextView header;
    final TextView footer;

    public NormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        loadingMoreEnabled = isLoadingMoreEnabled;
        header = label(context);
        footer = label(context);
        footer.setText("正在加载...");
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // 12 dp of top and bottom padding turned into pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        return text;
    }

    void showPull(boolean releaseToRefresh) {
        header.setText(releaseToRefresh ? "释放刷新" : "下拉刷新");
    }

    void showRefreshing() {
        header.setText("正在刷新...");
    }
}
