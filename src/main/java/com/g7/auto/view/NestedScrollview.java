/*
 * Support NestedScrollView with only the constructor used when inflating from layout XML.
 */
package com.g7.auto.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 可嵌套滚动的 ScrollView
 */
public class NestedScrollview extends NestedScrollView {

    public NestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
