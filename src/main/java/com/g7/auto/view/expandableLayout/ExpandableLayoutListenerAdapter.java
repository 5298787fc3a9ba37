/*
 * Empty versions of both listener callbacks, so a subclass overrides only the one it needs.
 */
package com.g7.auto.view.expandableLayout;

/**
 * 回调的空实现, 按需重写
 */
public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
