/*
 * Stand-in for FlycoDialog (no registry serves it): a dialog with a text and one or two buttons.
 * The styling calls the app makes are taken and the text, colours and width used.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    private String content = "";
    private int contentGravity = android.view.Gravity.CENTER;
    private int contentColor = Color.BLACK;
    private int bgColor = Color.WHITE;
    private float cornerRadius;
    private float widthScale = 0.85f;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private int[] btnColors = {Color.BLACK, Color.BLACK};
    private float[] btnSizes = {15f, 15f};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    protected BaseAlertDialog(Context context) {
        super(context);
    }

    /**
     * Ignored: no title is ever drawn, while FlycoDialog's alert dialogs show a title row unless
     * this is set false.
     */
    public T isTitleShow(boolean show) {
        return (T) this;
    }

    public T bgColor(int color) {
        bgColor = color;
        return (T) this;
    }

    public T cornerRadius(float radius) {
        cornerRadius = radius;
        return (T) this;
    }

    public T content(String content) {
        this.content = content;
        return (T) this;
    }

    public T contentGravity(int gravity) {
        contentGravity = gravity;
        return (T) this;
    }

    public T contentTextColor(int color) {
        contentColor = color;
        return (T) this;
    }

    /**
     * The colour is dropped and no dividers are drawn, unlike the library, which lines up divider
     * lines in this colour.
     */
    public T dividerColor(int color) {
        return (T) this;
    }

    public T btnNum(int num) {
        btnNum = num;
        return (T) this;
    }

    public T btnText(String... texts) {
        btnTexts = texts;
        return (T) this;
    }

    public T btnTextSize(float... sizes) {
        btnSizes = sizes;
        return (T) this;
    }

    public T btnTextColor(int... colors) {
        btnColors = colors;
        return (T) this;
    }

    /**
     * Ignored, so buttons keep the default pressed look instead of the library's press colour.
     */
    public T btnPressColor(int color) {
        return (T) this;
    }

    public T widthScale(float scale) {
        widthScale = scale;
        return (T) this;
    }

    /** The buttons' listeners, left to right. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void show() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(cornerRadius * context.getResources().getDisplayMetrics().density);
        root.setBackground(background);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText(content);
        text.setGravity(contentGravity);
        text.setTextColor(contentColor);
        text.setPadding(padding, padding, padding, padding);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(btnTexts[Math.min(i, btnTexts.length - 1)]);
            button.setTextColor(btnColors[Math.min(i, btnColors.length - 1)]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnSizes[Math.min(i, btnSizes.length - 1)]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthScale),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
