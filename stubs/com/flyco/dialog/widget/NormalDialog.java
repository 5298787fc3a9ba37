/*
 * Stand-in for FlycoDialog's NormalDialog: a text with "取消" and "确定" (see BaseAlertDialog).
 */
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public NormalDialog(Context context) {
        super(context);
    }
}
