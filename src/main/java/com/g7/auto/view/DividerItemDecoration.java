/*
 * Subclass that adds only the constructor; orientation takes the support library's HORIZONTAL or
 * VERTICAL constants.
 */
package com.g7.auto.view;

import android.content.Context;

/**
 * 列表分割线, 即支持库的 DividerItemDecoration
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
