/*
 * Counts down on a TextView, typically a verification-code button. Each tick disables the view and
 * shows the remaining seconds in the main blue colour, and finishing re-enables it with a retry
 * prompt. A static map records which timer is currently ticking for each TextView. Because of that
 * map, reSet can cancel that timer even when it is called on a different instance bound to the
 * same view.
 */
package com.g7.auto.util;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;

/**
 * 自定义倒计时
 */

public class CountDownTimerUtils extends CountDownTimer{
    /**
     * 参数说明：
     * @param millisInFuture 总时间
     * @param countDownInterval 间隔时间
     */
    /**
     * 该类需要传递两个参数， 一个是总时间，一个是间隔时间，
     * 总时间为millisInFuture，每隔countDownInterval执行一次onTickde方法。
     * 该类的方法也需要注意，一个是onTick方法 ，一个是onFinish方法，
     * onTick方法是每隔countDownInterval时间，执行一次，
     * onFinish方法是在总时间结束后执行此方法。
     * 注意：在自己项目使用该类的时候，一定要在onTick（）方法中
     * 加上view.setClickable(false); 在onFinish()方法中加上 view.setClickable(true);
     */

    private TextView mTextView;
    /** 每个按钮上正在走的倒计时, reSet 时停止它 */
    private static final Map<TextView, CountDownTimerUtils> running = new HashMap<>();
    public CountDownTimerUtils(TextView mTextView,
                               long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The timer registers itself on every tick so that reSet can find it; a repeated put just
        // overwrites the same entry.
        running.put(mTextView, this);
        mTextView.setClickable(false);
        mTextView.setTextSize(14);
        mTextView.setTextColor(ContextCompat.getColor(G7Application.getInstance(),R.color.main_blue));
        // Remaining time is truncated to whole seconds, e.g. 59800 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s" );
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(G7Application.getInstance(),R.color.main_blue));
        // Colours characters 0 to 2, the digits of a two-digit value such as "59s"; the text is
        // never shorter than two characters because it always ends in "s".
        spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        // Drops the map entry so that a later reSet finds no timer to cancel.
        running.remove(mTextView);
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);

    }

    public void reSet(){
        // Removes whichever timer is registered for this view, not necessarily this instance, and
        // cancels it; if none is ticking, only the label and clickability are reset.
        CountDownTimerUtils timer = running.remove(mTextView);
        if (timer != null) {
            timer.cancel();
        }
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
    }
}
