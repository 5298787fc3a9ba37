/*
 * Shows two styles of modal dialog through the FlycoDialog library: a two-button confirm dialog
 * with no title whose right button invokes a callback, and a single-button notice. Both dialogs
 * dismiss themselves when their button is pressed.
 */
package com.g7.auto.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.g7.auto.R;

/**
 * Dialog
 */

public class DialogUtils {

    /**
     * Callback for the confirming (right) button of showChooseDialog; the left button never
     * reaches it.
     */
    public interface onDialogListener {
        void sure();
    }

    public static void showChooseDialog(Context mContext, String content, onDialogListener listener) {
        final NormalDialog dialog = new NormalDialog(mContext);
        // Styling is chained before show(), which displays the dialog; the button listeners are
        // attached afterwards on the same instance.
        dialog.isTitleShow(false)//
                .bgColor(ContextCompat.getColor(mContext, R.color.white))//
                .cornerRadius(5)//
                .content(content)//
                .contentGravity(Gravity.CENTER)
                .contentTextColor(ContextCompat.getColor(mContext, R.color.back_font))//
                .dividerColor(Color.parseColor("#ededed"))//
                .btnTextSize(15.5f, 15.5f)//
                .btnTextColor(ContextCompat.getColor(mContext, R.color.back_font), ContextCompat.getColor(mContext, R.color.back_font))//
                .btnPressColor(ContextCompat.getColor(mContext, R.color.gray_font))//
                .widthScale(0.85f)//

                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {//left
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The callback runs before dismiss, so the dialog is still showing while sure()
                // executes.
                listener.sure();
                dialog.dismiss();
            }
        });
    }


    public static void showOneDialog(Context mContext, String content, String btnContent) {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        // btnNum(1) leaves a single button, so only one listener is registered below.
        dialog.btnNum(1)
                .content(content)
                .btnText(btnContent)
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {//left
                dialog.dismiss();
            }
        });
    }

}
