/*
 * Wires the views of a MineDetailActivity layout into the activity's fields and routes clicks on
 * seven of them to its onViewClick method, then undoes all of it in unbind. The constructor looks
 * each view up under the given source view, casts it to the field's type and stores it on the
 * target. For the seven clickable views it also keeps its own reference in a view2131… field, so
 * that unbind can detach the listener later. The target field is the shared state: it is non-null
 * from construction until unbind, which can succeed only once.
 */
package com.g7.auto.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bm.library.PhotoView;
import com.g7.auto.R;

/**
 * Generic over T so that a subclass of MineDetailActivity is bound by the same code; the
 * activity's fields must be visible from this package for the direct assignments below to compile.
 */
public class MineDetailActivity_ViewBinding<T extends MineDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared as the last step of unbind; unbind treats null here as a
   * sign that it has already run.
   */
  protected T target;

  /**
   * Holds the clickable back view only so that unbind can remove its listener; the other view
   * fields below play the same role for the other clickable views.
   */
  private View view2131689638;

  private View view2131689700;

  private View view2131689701;

  private View view2131689698;

  private View view2131689703;

  private View view2131689709;

  private View view2131689713;

  @UiThread
  public MineDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is first found untyped and then cast, so the
    // same View object both fills the activity field and receives a listener.
    View view;
    // findRequiredView fails instead of returning null when the id is not under source; the
    // description string names the field and method so that the failure message says which binding
    // broke.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    // castView checks the found view against the given class, so a layout change to another view
    // type fails here at bind time instead of at a later use.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131689638 = view;
    // DebouncingOnClickListener filters rapid repeated taps and passes the clicked view to
    // doClick, so a quick double tap does not reach onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so nulling the field in unbind
        // does not stop dispatch; only removing the listener there does.
        target.onViewClick(p0);
      }
    });
    // Non-clickable views use findRequiredViewAsType, which does the lookup and the cast in one
    // call because no untyped reference needs keeping.
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    target.textSelect = Utils.findRequiredViewAsType(source, R.id.text_select, "field 'textSelect'", TextView.class);
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rl_app_bar, "field 'rlAppBar'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rl_top_view, "field 'rlTopView'", RelativeLayout.class);
    target.ivMaindetilAvatarEnter = Utils.findRequiredViewAsType(source, R.id.iv_maindetil_avatar_enter, "field 'ivMaindetilAvatarEnter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_mine_avatar, "field 'cvMineAvatar' and method 'onViewClick'");
    // Both cvMineAvatar here and pvbigPersoninfoHead below are bound as PhotoView, not as a plain
    // ImageView.
    target.cvMineAvatar = Utils.castView(view, R.id.cv_mine_avatar, "field 'cvMineAvatar'", PhotoView.class);
    view2131689700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvRealname = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tvRealname'", TextView.class);
    target.tvPhonenum = Utils.findRequiredViewAsType(source, R.id.tv_phonenum, "field 'tvPhonenum'", TextView.class);
    target.tvDuijiangId = Utils.findRequiredViewAsType(source, R.id.tv_duijiang_id, "field 'tvDuijiangId'", TextView.class);
    // llRootView is checked against FrameLayout, not LinearLayout, so the layout's view type and
    // this class must change together.
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", FrameLayout.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_minedetail_nickname, "field 'rlMinedetailNickname' and method 'onViewClick'");
    target.rlMinedetailNickname = Utils.castView(view, R.id.rl_minedetail_nickname, "field 'rlMinedetailNickname'", RelativeLayout.class);
    view2131689701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rlMaindetilEwmEnter = Utils.findRequiredViewAsType(source, R.id.rl_maindetil_ewm_enter, "field 'rlMaindetilEwmEnter'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_minedetail_avatar, "field 'rlMinedetailAvatar' and method 'onViewClick'");
    target.rlMinedetailAvatar = Utils.castView(view, R.id.rl_minedetail_avatar, "field 'rlMinedetailAvatar'", RelativeLayout.class);
    view2131689698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ivMaindetilEwmEnter = Utils.findRequiredViewAsType(source, R.id.iv_maindetil_ewm_enter, "field 'ivMaindetilEwmEnter'", ImageView.class);
    target.ivMineRealnameEnter = Utils.findRequiredViewAsType(source, R.id.iv_mine_realname_enter, "field 'ivMineRealnameEnter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_minedetail_realname, "field 'rlMinedetailRealname' and method 'onViewClick'");
    target.rlMinedetailRealname = Utils.castView(view, R.id.rl_minedetail_realname, "field 'rlMinedetailRealname'", RelativeLayout.class);
    view2131689703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_minedetail_weixin, "field 'rlMinedetailWeixin' and method 'onViewClick'");
    target.rlMinedetailWeixin = Utils.castView(view, R.id.rl_minedetail_weixin, "field 'rlMinedetailWeixin'", RelativeLayout.class);
    view2131689709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvMineDetailWeixin = Utils.findRequiredViewAsType(source, R.id.tv_mine_detail_weixin, "field 'tvMineDetailWeixin'", TextView.class);
    target.ibBarMore = Utils.findRequiredViewAsType(source, R.id.ib_bar_more, "field 'ibBarMore'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.pvbig_personinfo_head, "field 'pvbigPersoninfoHead' and method 'onViewClick'");
    target.pvbigPersoninfoHead = Utils.castView(view, R.id.pvbig_personinfo_head, "field 'pvbigPersoninfoHead'", PhotoView.class);
    view2131689713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llMineBighead = Utils.findRequiredViewAsType(source, R.id.ll_mine_bighead, "field 'llMineBighead'", LinearLayout.class);
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
  }

  /**
   * Clears every bound field on the activity, detaches the seven click listeners, then clears
   * target. The null check at the start makes a second call throw a clear IllegalStateException
   * instead of failing on the already-nulled view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Local copy lets the body keep using the activity while the field itself is nulled only at
    // the very end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the activity's references to the views, so a discarded view
    // hierarchy is not held through them.
    target.ivBack = null;
    target.tvBarTitle = null;
    target.textSelect = null;
    target.rlAppBar = null;
    target.tvTips = null;
    target.rlTopView = null;
    target.ivMaindetilAvatarEnter = null;
    target.cvMineAvatar = null;
    target.tvRealname = null;
    target.tvPhonenum = null;
    target.tvDuijiangId = null;
    target.llRootView = null;
    target.tvNickname = null;
    target.rlMinedetailNickname = null;
    target.rlMaindetilEwmEnter = null;
    target.rlMinedetailAvatar = null;
    target.ivMaindetilEwmEnter = null;
    target.ivMineRealnameEnter = null;
    target.rlMinedetailRealname = null;
    target.rlMinedetailWeixin = null;
    target.tvMineDetailWeixin = null;
    target.ibBarMore = null;
    target.pvbigPersoninfoHead = null;
    target.llMineBighead = null;
    target.ivWeixin = null;

    // Removing the listener matters because each anonymous listener holds the activity through the
    // captured target; nulling the field then drops this object's own reference to the view.
    view2131689638.setOnClickListener(null);
    view2131689638 = null;
    view2131689700.setOnClickListener(null);
    view2131689700 = null;
    view2131689701.setOnClickListener(null);
    view2131689701 = null;
    view2131689698.setOnClickListener(null);
    view2131689698 = null;
    view2131689703.setOnClickListener(null);
    view2131689703 = null;
    view2131689709.setOnClickListener(null);
    view2131689709 = null;
    view2131689713.setOnClickListener(null);
    view2131689713 = null;

    // After this, any further unbind call fails the check at the top.
    this.target = null;
  }
}
