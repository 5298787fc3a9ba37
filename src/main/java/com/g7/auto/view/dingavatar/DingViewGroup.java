/*
 * Lays out up to maxSize child views as tiles of an avatar grid, separated by a gap of lineWidth
 * pixels. onMeasure measures only the first maxSize children and sizes the group itself. onLayout
 * then replaces the measured child sizes and places each child by count: one fills the group, two
 * split it into columns, three put one column on the left and two stacked on the right, and four
 * form a two by two grid. Children past maxSize stay attached but are never measured or placed.
 */
package com.g7.auto.view.dingavatar;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class DingViewGroup extends ViewGroup
{
    /**
     * defaultSize is 100dp, used when a spec is not EXACTLY; lineWidth is the gap between tiles,
     * in pixels.
     */
    private int defaultSize;
    private int lineWidth;
    private int radius;

    private int cx, cy;
    /**
     * Limit on the children that are measured and laid out; onLayout has layouts for counts 1 to 4
     * only.
     */
    private int maxSize = 4;
    public int getMaxSize()
    {
        return maxSize;
    }

    public void setMaxSize(int maxSize)
    {
        this.maxSize = maxSize;
    }

    public DingViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    /**
     * Children inflated from XML get MarginLayoutParams, but onLayout does not read margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }
    private void init()
    {
        // A ViewGroup skips its own drawing by default; this turns drawing on.
        setWillNotDraw(false);
        defaultSize = value2dp(100);
        lineWidth = value2px(2);
    }


    private Paint getPaint(int colorId, int stokeWidth, Paint.Style style)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(stokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        paint.setStyle(style);
        return paint;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        if (count > maxSize)
            count = maxSize;
        for (int i = 0; i < count; i++)
        {
            View childView = getChildAt(i);
            // Children are measured against the group's own specs, and onLayout later overrides
            // the results.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(measureSpec(widthMode, widthSize), measureSpec(heightMode, heightSize));
    }

    /**
     * EXACTLY keeps the given size; any other mode gives 100dp.
     */
    private int measureSpec(int mode, int size)
    {
        if (mode == MeasureSpec.EXACTLY)
            return size;
        return defaultSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = getWidth();
        int height = getHeight();
        int count = getChildCount();
        if (count > maxSize)
            count = maxSize;
        int top = 0, left = 0;
        for (int i = 0; i < count; i++)
        {
            View childView = getChildAt(i);
            int childViewWidth = childView.getMeasuredWidth();
            int childViewHeight = childView.getMeasuredHeight();
            // A single child fills the whole group.
            if (count == 1)
            {
                if (childViewWidth != width)
                    childViewWidth = width;
                if (childViewHeight != height)
                    childViewHeight = height;
                childView.layout(0, 0, childViewWidth, childViewHeight);
            } else if (count == 2)
            {
                // Example width 100: each column is (100-2)/2 = 49, the first at 0..49 and the
                // second at 51..100; with width 101 the integer division leaves the rightmost
                // pixel unused.
                int layoutWidth = (width - lineWidth) / count;
                int layoutHeight = height;
                if (childViewWidth != layoutWidth)
                    childViewWidth = layoutWidth;
                if (childViewHeight != layoutHeight)
                    childViewHeight = layoutHeight;

                childView.layout(left, top, left + childViewWidth, top + childViewHeight);
                top = 0;
                left = childViewWidth + lineWidth;

            } else if (count == 3)
            {
                // Child 0 takes the full-height left column, and children 1 and 2 stack in the
                // right column. Example 100 by 100: child 0 at 0,0..49,100; child 1 at
                // 51,0..100,49; child 2 at 51,51..100,100.
                int layoutaoutWidth = (width - lineWidth) / 2;
                if (i == 0)
                {
                    int layoutHeight = height;
                    childView.layout(0, 0, layoutaoutWidth, layoutHeight);

                } else
                {
                    int layoutHeight = (height - lineWidth) / 2;
                    if (childViewWidth != layoutaoutWidth)
                        childViewWidth = layoutaoutWidth;
                    if (childViewHeight != layoutHeight)
                        childViewHeight = layoutHeight;
                    // left is reset to 0 after each right-hand child and pushed past the left
                    // column here, before layout, so both right-hand children land at x 51 in the
                    // example.
                    left = left + childViewWidth + lineWidth;
                    childView.layout(left, top, left + childViewWidth, top + childViewHeight);

                    left = 0;
                    top = top + childViewHeight + lineWidth;
                }

            } else if (count == 4)
            {
                int layoutHeight = (height - lineWidth) / 2;
                int layoutaoutWidth = (width - lineWidth) / 2;
                if (childViewWidth != layoutaoutWidth)
                    childViewWidth = layoutaoutWidth;
                if (childViewHeight != layoutHeight)
                    childViewHeight = layoutHeight;

                // Children 0 and 1 fill the top row; child 2 moves top down by one tile plus the
                // gap and restarts left at 0; child 3 follows it to the right. Example 100 by 100:
                // tiles at (0,0), (51,0), (0,51) and (51,51), each 49 square.
                if (i <= 1)
                {
                    childView.layout(left, top, left + childViewWidth, top + childViewHeight);
                    top = 0;
                    left = childViewWidth + lineWidth;
                } else if (i == 2)
                {
                    left = 0;
                    top = top + childViewHeight + lineWidth;
                    childView.layout(left, top, left + childViewWidth, top + childViewHeight);
                    left = childViewWidth + lineWidth;

                } else
                {
                    childView.layout(left, top, left + childViewWidth, top + childViewHeight);
                    left = childViewWidth + lineWidth;
                }
            }
        }
    }


    private int value2dp(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * COMPLEX_UNIT_PX leaves the value unchanged, so lineWidth is 2 pixels at any density.
     */
    private int value2px(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, getResources().getDisplayMetrics());
    }
}
