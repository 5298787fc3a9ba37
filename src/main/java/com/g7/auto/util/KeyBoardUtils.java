/*
 * Hides the soft keyboard for the window that holds a given text field.
 */
package com.g7.auto.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies the window, and passing no flags hides the keyboard
        // however it was opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
