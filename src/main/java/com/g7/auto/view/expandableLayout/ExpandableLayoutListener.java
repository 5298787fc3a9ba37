/*
 * Callbacks that fire just before a layout opens or closes, not after the change.
 */
package com.g7.auto.view.expandableLayout;

/**
 * 展开/收起的回调
 */
public interface ExpandableLayoutListener {

    void onPreOpen();

    void onPreClose();
}
