/*
 * Stand-in for FlycoTabLayout: tab clicks.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
