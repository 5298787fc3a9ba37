/*
 * Stand-in for FlycoDialog (no registry serves it): a dialog button's click.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
