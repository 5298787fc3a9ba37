/*
 * Links each annotated field of ChannelManageActivity to its view inside the given source view and
 * sends clicks from six views to onViewClick; unbind undoes all of it. The constructor looks each
 * view up by id and casts it to the field's type. For each clickable view it also keeps the view
 * in a private field and attaches a listener that forwards to the activity. unbind clears the
 * activity's fields, detaches those listeners and drops the held views. It can succeed only once:
 * its last step nulls target, so a second call throws.
 */
package com.g7.auto.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.g7.auto.R;
import com.g7.auto.view.NestedScrollview;
import com.g7.auto.view.SwitchButton;

public class ChannelManageActivity_ViewBinding<T extends ChannelManageActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null to mark the bindings as cleared.
   */
  protected T target;

  /**
   * Clickable views are held only so that unbind can remove their listeners; each is assigned in
   * the constructor next to its field.
   */
  private View view2131689638;

  private View view2131689636;

  private View view2131689775;

  private View view2131689625;

  private View view2131689630;

  private View view2131689624;

  @UiThread
  public ChannelManageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131689638 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before handing the view to
    // onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which looks up and casts in one
    // step because the raw view does not need to be kept.
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    target.textSelect = Utils.findRequiredViewAsType(source, R.id.text_select, "field 'textSelect'", TextView.class);
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rl_app_bar, "field 'rlAppBar'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rl_top_view, "field 'rlTopView'", RelativeLayout.class);
    target.rv_userlist_channel = Utils.findRequiredViewAsType(source, R.id.rv_userlist_channel, "field 'rv_userlist_channel'", RecyclerView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tvChannelName'", TextView.class);
    target.ivMaindetilEwmEnter = Utils.findRequiredViewAsType(source, R.id.iv_maindetil_ewm_enter, "field 'ivMaindetilEwmEnter'", ImageView.class);
    target.tvChannelNotice = Utils.findRequiredViewAsType(source, R.id.tv_channel_notice_show, "field 'tvChannelNotice'", TextView.class);
    target.swChannelMute = Utils.findRequiredViewAsType(source, R.id.sw_channel_mute, "field 'swChannelMute'", SwitchButton.class);
    target.swNeedPassword = Utils.findRequiredViewAsType(source, R.id.sw_need_password, "field 'swNeedPassword'", SwitchButton.class);
    target.tvChannelPassword = Utils.findRequiredViewAsType(source, R.id.tv_channel_password, "field 'tvChannelPassword'", TextView.class);
    // Same pattern as the back button: look up, cast, keep the view, attach the forwarder.
    view = Utils.findRequiredView(source, R.id.rl_need_password, "field 'rlNeedPassword' and method 'onViewClick'");
    target.rlNeedPassword = Utils.castView(view, R.id.rl_need_password, "field 'rlNeedPassword'", RelativeLayout.class);
    view2131689636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // The more button is bound here even while hidden; its visibility is changed by the activity.
    view = Utils.findRequiredView(source, R.id.ib_bar_more, "field 'ibBarMore' and method 'onViewClick'");
    target.ibBarMore = Utils.castView(view, R.id.ib_bar_more, "field 'ibBarMore'", ImageButton.class);
    view2131689775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.nsRootView = Utils.findRequiredViewAsType(source, R.id.ns_root_view, "field 'nsRootView'", NestedScrollview.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.ivMineChannelNameEnter = Utils.findRequiredViewAsType(source, R.id.iv_mine_channel_name_enter, "field 'ivMineChannelNameEnter'", ImageView.class);
    // Click listeners are attached regardless of enabled state; the activity disables this row and
    // the notice row for non-managers.
    view = Utils.findRequiredView(source, R.id.rl_change_channel_name, "field 'rlChangeChannelName' and method 'onViewClick'");
    target.rlChangeChannelName = Utils.castView(view, R.id.rl_change_channel_name, "field 'rlChangeChannelName'", RelativeLayout.class);
    view2131689625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.rlIsshowNeedPassword = Utils.findRequiredViewAsType(source, R.id.rl_isshow_need_password, "field 'rlIsshowNeedPassword'", RelativeLayout.class);
    target.ivChannelNoticeEnter = Utils.findRequiredViewAsType(source, R.id.iv_channel_notice_enter, "field 'ivChannelNoticeEnter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_channel_notice, "field 'rlChannelNotice' and method 'onViewClick'");
    target.rlChannelNotice = Utils.castView(view, R.id.rl_channel_notice, "field 'rlChannelNotice'", RelativeLayout.class);
    view2131689630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // The last clickable view; its forwarder also reaches onViewClick, which opens the member
    // list.
    view = Utils.findRequiredView(source, R.id.tv_goto_look_more, "field 'tvGotoLookMore' and method 'onViewClick'");
    target.tvGotoLookMore = Utils.castView(view, R.id.tv_goto_look_more, "field 'tvGotoLookMore'", TextView.class);
    view2131689624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // Bound like the other plain fields; getChannelUserSuccess later makes it visible.
    target.llLookMoreuser = Utils.findRequiredViewAsType(source, R.id.ll_look_moreuser, "field 'llLookMoreuser'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied into a local so the null check and the clearing work on the same
    // reference.
    T target = this.target;
    // A second call reaches this, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to its views after unbinding.
    target.ivBack = null;
    target.tvBarTitle = null;
    target.textSelect = null;
    target.rlAppBar = null;
    target.tvTips = null;
    target.rlTopView = null;
    target.rv_userlist_channel = null;
    target.tvChannelName = null;
    target.ivMaindetilEwmEnter = null;
    target.tvChannelNotice = null;
    target.swChannelMute = null;
    target.swNeedPassword = null;
    target.tvChannelPassword = null;
    target.rlNeedPassword = null;
    target.ibBarMore = null;
    target.nsRootView = null;
    target.textView2 = null;
    target.ivMineChannelNameEnter = null;
    target.rlChangeChannelName = null;
    target.rlIsshowNeedPassword = null;
    target.ivChannelNoticeEnter = null;
    target.rlChannelNotice = null;
    target.tvGotoLookMore = null;
    target.llLookMoreuser = null;

    // Each listener captures target, so it is removed before the held view reference is dropped.
    view2131689638.setOnClickListener(null);
    view2131689638 = null;
    view2131689636.setOnClickListener(null);
    view2131689636 = null;
    view2131689775.setOnClickListener(null);
    view2131689775 = null;
    view2131689625.setOnClickListener(null);
    view2131689625 = null;
    view2131689630.setOnClickListener(null);
    view2131689630 = null;
    view2131689624.setOnClickListener(null);
    view2131689624 = null;

    // Marks the bindings as cleared; a later unbind throws at the check above.
    this.target = null;
  }
}
