/*
 * Presenter for MineTabActivity that adds nothing to BasePresent.
 */
package com.g7.auto.mine.presenter;

import com.g7.auto.base.BasePresent;
import com.g7.auto.mine.activity.MineTabActivity;

public class MineTabPresenter extends BasePresent<MineTabActivity> {
}
