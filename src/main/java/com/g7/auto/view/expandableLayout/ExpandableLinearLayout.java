/*
 * Shows or hides a LinearLayout to match its expanded flag, and tells an optional listener just
 * before each change made through expand or collapse.
 */
package com.g7.auto.view.expandableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可展开/收起的 LinearLayout: 收起时隐藏
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private boolean expanded;
    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts collapsed: the view is GONE and expanded is false until setExpanded or expand
        // runs.
        setVisibility(GONE);
    }

    /** 在 RecyclerView 中复用时, 状态由 setExpanded 直接恢复 */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    /**
     * Sets the state without calling the listener, so it suits restoring a reused row; visibility
     * always follows the flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void expand() {
        if (listener != null) {
            listener.onPreOpen();
        }
        setExpanded(true);
    }

    @Override
    public void collapse() {
        if (listener != null) {
            listener.onPreClose();
        }
        setExpanded(false);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
}
