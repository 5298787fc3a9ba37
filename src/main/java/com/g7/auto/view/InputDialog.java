/*
 * Wraps a centered Android dialog holding a text field and confirm and cancel buttons, and reports
 * the user's choice to the listener given at construction. The constructor builds and shows the
 * dialog at once, so callers need not call show. Either button notifies the listener first and
 * then dismisses the dialog.
 */
package com.g7.auto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.g7.auto.R;

public class InputDialog implements View.OnClickListener {
    private Dialog dialog;
    private EditText et_input_text;
    private onChooseListener listener;

    public InputDialog(Context context, onChooseListener listener) {
        this.listener = listener;
        dialog = new Dialog(context,R.style.MsgDialog);
        dialog.setContentView(R.layout.dialog_input);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        initView();
        dialog.show();
    }

    private void initView() {
        TextView tv_input_true = dialog.findViewById(R.id.tv_input_true);
        TextView tv_input_cannel = dialog.findViewById(R.id.tv_input_cannel);
        tv_input_true.setOnClickListener(this);
        tv_input_cannel.setOnClickListener(this);
        et_input_text = dialog.findViewById(R.id.et_input_text);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface  onChooseListener{
        void sure(String text);
        void cancle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input_true:
                // Leading and trailing whitespace is trimmed, so an input of "  abc " reaches sure
                // as "abc" and blank input arrives as an empty string.
                String trim = et_input_text.getText().toString().trim();
                listener.sure(trim);
                dismiss();
                break;
            case R.id.tv_input_cannel:
                listener.cancle();
                dismiss();
                break;
        }
    }
}
