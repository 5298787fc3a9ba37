/*
 * ButterKnife view binding for MessageTabFragment: the constructor looks up the required fake
 * status bar view in the source layout and assigns it to the target, and unbind clears that field
 * and drops the target.
 */
package com.g7.auto.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g7.auto.R;

public class MessageTabFragment_ViewBinding<T extends MessageTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'fakeStatusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the target is nulled at the end of the first unbind, a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fakeStatusBar = null;

    this.target = null;
  }
}
