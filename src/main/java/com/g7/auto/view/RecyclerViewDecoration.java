/*
 * Reserves space after each list item equal to a drawable's intrinsic size, then paints the
 * drawable into that space. Offsets and drawing use the same orientation test, so any orientation
 * other than HORIZONTAL is treated as vertical.
 */
package com.g7.auto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用图片画列表分割线: 纵向列表画在每项下方, 横向列表画在每项右侧
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public RecyclerViewDecoration(Context context, int orientation, int drawableRes) {
        // The drawable's intrinsic size is the gap; for example, a shape 2 px tall leaves 2 px
        // below each item.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The offset goes on the right edge of each item, the last one included.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Bounds follow each visible child's edges, filling the offset reserved in
                // getItemOffsets.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }
}
