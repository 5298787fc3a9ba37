/*
 * Butter Knife binding for TrafficActivity. It finds each view in the source view, casts it to the
 * field's type and stores it on the target activity. Clicks on the back button are routed to
 * onViewClick through a debouncing listener. unbind undoes all of this: it nulls every field,
 * detaches the click listener and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.g7.auto.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.g7.auto.R;

public class TrafficActivity_ViewBinding<T extends TrafficActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps a reference to the back button so unbind can remove its click listener later.
   */
  private View view2131689638;

  @UiThread
  public TrafficActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the view is missing, the lookup fails with this description in its message. The
    // description names both the field and the method because this one view feeds both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageButton.class);
    view2131689638 = view;
    // Butter Knife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread post, so a quick double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These views have no listener, so lookup and cast are done in a single call.
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    target.textSelect = Utils.findRequiredViewAsType(source, R.id.text_select, "field 'textSelect'", TextView.class);
    target.ibBarMore = Utils.findRequiredViewAsType(source, R.id.ib_bar_more, "field 'ibBarMore'", ImageButton.class);
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rl_app_bar, "field 'rlAppBar'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rl_top_view, "field 'rlTopView'", RelativeLayout.class);
    target.tvTodaySum = Utils.findRequiredViewAsType(source, R.id.tv_today_sum, "field 'tvTodaySum'", TextView.class);
    target.tvWeekSum = Utils.findRequiredViewAsType(source, R.id.tv_week_sum, "field 'tvWeekSum'", TextView.class);
    target.tvMonthSum = Utils.findRequiredViewAsType(source, R.id.tv_month_sum, "field 'tvMonthSum'", TextView.class);
    target.rlLastMonth = Utils.findRequiredViewAsType(source, R.id.rl_last_month, "field 'rlLastMonth'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target marks bindings that were already cleared, which makes a repeated unbind fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvBarTitle = null;
    target.textSelect = null;
    target.ibBarMore = null;
    target.rlAppBar = null;
    target.tvTips = null;
    target.rlTopView = null;
    target.tvTodaySum = null;
    target.tvWeekSum = null;
    target.tvMonthSum = null;
    target.rlLastMonth = null;

    // Removing the listener stops the view from holding the anonymous callback that references the
    // activity.
    view2131689638.setOnClickListener(null);
    view2131689638 = null;

    this.target = null;
  }
}
