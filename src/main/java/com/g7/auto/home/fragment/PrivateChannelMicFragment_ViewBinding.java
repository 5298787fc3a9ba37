/*
 * Binds the fragment's annotated view fields to views found by ID in the inflated layout. It
 * routes clicks on the volume button and the business-channel row to onButtonOnClick and
 * onViewClick through debouncing listeners. Every lookup is required, so a missing ID or a wrong
 * view type throws an exception that names the field. unbind nulls each bound field and detaches
 * both click listeners; it may run only once, because a second call throws.
 */
package com.g7.auto.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.g7.auto.R;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.view.HardWareView;
import com.g7.auto.view.PrivateMicView;
import com.g7.auto.view.SpectrumView;

public class PrivateChannelMicFragment_ViewBinding<T extends PrivateChannelMicFragment> implements Unbinder {
  protected T target;

  private View soundAdjustView;

  private View llBusinChannelView;

  /**
   * Keeps the two clickable views in fields so unbind can later remove their listeners.
   */
  @UiThread
  public PrivateChannelMicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.hwPrivateBt = Utils.findRequiredViewAsType(source, R.id.hw_private_bt, "field 'hwPrivateBt'", HardWareView.class);
    target.tvPrivateTime = Utils.findRequiredViewAsType(source, R.id.tv_private_time, "field 'tvPrivateTime'", TextView.class);
    target.tvPrivateDownSay = Utils.findRequiredViewAsType(source, R.id.tv_private_down_say, "field 'tvPrivateDownSay'", TextView.class);
    target.ivPrivateBg = Utils.findRequiredViewAsType(source, R.id.iv_private_bg, "field 'ivPrivateBg'", PrivateMicView.class);
    target.rlMicBg = Utils.findRequiredViewAsType(source, R.id.rl_mic_bg, "field 'rlMicBg'", RelativeLayout.class);
    target.vvLineLeft = Utils.findRequiredViewAsType(source, R.id.vv_line_left, "field 'vvLineLeft'", SpectrumView.class);
    target.vvLineRight = Utils.findRequiredViewAsType(source, R.id.vv_line_right, "field 'vvLineRight'", SpectrumView.class);
    target.cvPrivateCircle = Utils.findRequiredViewAsType(source, R.id.cv_private_circle, "field 'cvPrivateCircle'", CircleImageView.class);
    target.tvPrivateChannelname = Utils.findRequiredViewAsType(source, R.id.tv_private_channelname, "field 'tvPrivateChannelname'", TextView.class);
    View view;
    // The clickable views are first found as a plain View, so one reference can be both cast into
    // the field and given its listener.
    view = Utils.findRequiredView(source, R.id.sound_adjust, "field 'mSoundAdjustBtn' and method 'onButtonOnClick'");
    target.mSoundAdjustBtn = Utils.castView(view, R.id.sound_adjust, "field 'mSoundAdjustBtn'", ImageButton.class);
    soundAdjustView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so rapid taps don't open the
    // popup twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_busin_channel, "field 'llBusinChannel' and method 'onViewClick'");
    target.llBusinChannel = Utils.castView(view, R.id.ll_busin_channel, "field 'llBusinChannel'", LinearLayout.class);
    llBusinChannelView = view;
    // Forwards taps on the business-channel row to onViewClick with the same debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hwPrivateBt = null;
    target.tvPrivateTime = null;
    target.tvPrivateDownSay = null;
    target.ivPrivateBg = null;
    target.rlMicBg = null;
    target.vvLineLeft = null;
    target.vvLineRight = null;
    target.cvPrivateCircle = null;
    target.tvPrivateChannelname = null;
    target.mSoundAdjustBtn = null;
    target.llBusinChannel = null;

    // Clearing the listeners stops these views from holding the fragment through the anonymous
    // listeners' captured target.
    soundAdjustView.setOnClickListener(null);
    soundAdjustView = null;
    llBusinChannelView.setOnClickListener(null);
    llBusinChannelView = null;

    this.target = null;
  }
}
