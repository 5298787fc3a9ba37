/*
 * Stand-in for FlycoDialog's MaterialDialog (see BaseAlertDialog).
 */
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

/**
 * Draws exactly what NormalDialog draws here, without the library's separate Material styling.
 */
public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context);
    }
}
