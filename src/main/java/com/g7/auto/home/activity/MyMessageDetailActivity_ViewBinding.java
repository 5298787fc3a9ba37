/*
 * Connects MyMessageDetailActivity's fields to the views in its layout and wires the back button
 * to onViewClick. The constructor looks each id up in the source view, casts it to the field's
 * type and stores it in the target. Unbind reverses this by nulling every field and detaching the
 * click listener, and it may be called only once.
 */
package com.g7.auto.home.activity;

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

public class MyMessageDetailActivity_ViewBinding<T extends MyMessageDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after target.ivBack has been cleared.
   */
  private View ivBackView;

  @UiThread
  public MyMessageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is absent from the layout or the view has the wrong
    // type. A layout change that drops one of these ids therefore fails at binding time rather
    // than later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one burst
    // of taps calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    target.textSelect = Utils.findRequiredViewAsType(source, R.id.text_select, "field 'textSelect'", TextView.class);
    target.ibBarMore = Utils.findRequiredViewAsType(source, R.id.ib_bar_more, "field 'ibBarMore'", ImageButton.class);
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rl_app_bar, "field 'rlAppBar'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rl_top_view, "field 'rlTopView'", RelativeLayout.class);
    target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvMessageTitle'", TextView.class);
    target.tvMessageType = Utils.findRequiredViewAsType(source, R.id.tv_message_type, "field 'tvMessageType'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'tvMessageTime'", TextView.class);
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvBarTitle = null;
    target.textSelect = null;
    target.ibBarMore = null;
    target.rlAppBar = null;
    target.tvTips = null;
    target.rlTopView = null;
    target.tvMessageTitle = null;
    target.tvMessageType = null;
    target.tvMessageTime = null;
    target.tvMessageContent = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
