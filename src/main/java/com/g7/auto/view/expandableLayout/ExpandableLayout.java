/*
 * Contract for a view that opens, closes and reports whether it is open.
 */
package com.g7.auto.view.expandableLayout;

/**
 * 可展开/收起的布局
 */
public interface ExpandableLayout {

    void expand();

    void collapse();

    boolean isExpanded();
}
