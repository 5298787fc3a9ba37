/*
 * Wraps one content view with a header and a footer. A downward drag while the content is at its
 * top becomes a refresh, and a scroll past the end of a RecyclerView becomes a load-more request.
 * Touch handling grows the header as the finger moves, and a release beyond refreshDistance calls
 * beginRefreshing. refreshing then stays true until the delegate calls endRefreshing, and
 * loadingMore works the same way with the footer and endLoadingMore. setRefreshViewHolder must run
 * after the content is the first child, because it captures that child and then inserts the header
 * at index 0.
 */
package com.g7.auto.view.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多: 内容在顶部时下拉超过头部高度后松手开始刷新, 列表滑到底部时加载更多;
 * 代理处理完成后调用 endRefreshing / endLoadingMore
 */
public class RefreshLayout extends LinearLayout {

    /**
     * Implemented by the owner of the list; beginRefreshing and beginLoadingMore call it directly.
     */
    public interface RefreshLayoutDelegate {
        void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout);

        /**
         * @return 是否还在加载(还有更多数据)
         */
        boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout);
    }

    private final int touchSlop;
    /**
     * 60 dp in pixels; the header, at half the finger travel, must reach this height before a
     * release refreshes.
     */
    private final int refreshDistance;
    private RefreshLayoutDelegate delegate;
    private NormalRefreshViewHolder holder;
    private View content;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float downY;
    /**
     * True once the finger has moved down past the touch slop while the content was at its top;
     * from then on this layout owns the gesture.
     */
    private boolean pulling;
    /**
     * While true, touches go to the base class and further refresh or load-more requests are
     * ignored.
     */
    private boolean refreshing;
    private boolean loadingMore;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(RefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(NormalRefreshViewHolder holder) {
        this.holder = holder;
        // Captures the first child before the header is inserted at index 0; afterwards
        // getChildAt(0) would return the header.
        content = getChildAt(0);
        // The header starts at height 0, so it stays hidden until a pull gives it a height.
        addView(holder.header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(holder.footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.footer.setVisibility(GONE);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Acts only while scrolling down (dy > 0) once the list cannot scroll further;
                    // the loadingMore flag stops repeat requests during one load.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    private boolean contentAtTop() {
        // With no content the layout counts as at its top, so any downward drag may pull.
        return content == null || !content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        // Reuses the header's own LayoutParams, and setLayoutParams then triggers a new layout
        // with the changed height.
        ViewGroup.LayoutParams params = holder.header.getLayoutParams();
        params.height = height;
        holder.header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a holder there is no header to grow, and during a refresh the content keeps
        // every touch.
        if (holder == null || refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && contentAtTop()) {
            pulling = true;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (holder == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接住的按下由这里接住, 以便继续下拉
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Checks the start condition again for gestures this view received from
                // ACTION_DOWN without intercepting them.
                if (!pulling && ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                if (pulling) {
                    // The header height is half the finger travel, never below 0: a drag from y 10
                    // to y 400 gives (400 - 10) / 2 = 195 px.
                    int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
                    setHeaderHeight(distance);
                    // The prompt switches to release-to-refresh once that height reaches
                    // refreshDistance.
                    holder.showPull(distance >= refreshDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Uses the same half-travel rule as the move, so a refresh starts only if the
                // release point would have shown release-to-refresh.
                if (pulling && (ev.getY() - downY) / 2 >= refreshDistance) {
                    beginRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                pulling = false;
                return true;
            default:
                // Cancel and any other action end the pull and hide the header.
                pulling = false;
                setHeaderHeight(0);
                return true;
        }
    }

    /** 开始刷新, 回调代理 */
    public void beginRefreshing() {
        // Repeated calls while a refresh runs are ignored.
        if (refreshing || holder == null) {
            return;
        }
        refreshing = true;
        // WRAP_CONTENT replaces the pull height, so the header shows the refreshing text at its
        // natural height.
        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.showRefreshing();
        if (delegate != null) {
            delegate.onRefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        // Clears the flag even without a holder, so a later pull or refresh can start.
        refreshing = false;
        if (holder != null) {
            setHeaderHeight(0);
        }
    }

    /** 开始加载更多, 回调代理 */
    public void beginLoadingMore() {
        // Load-more waits for any refresh to finish, needs loadingMoreEnabled and a delegate, and
        // never runs twice at once.
        if (loadingMore || refreshing || holder == null || !holder.loadingMoreEnabled || delegate == null) {
            return;
        }
        loadingMore = true;
        holder.footer.setVisibility(VISIBLE);
        // A false return means nothing more is loading, so the footer is hidden and the flag is
        // cleared at once; otherwise the delegate calls endLoadingMore later.
        if (!delegate.onRefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (holder != null) {
            holder.footer.setVisibility(GONE);
        }
    }
}
