/*
 * Page transformer that keeps pages in place and shrinks them as they are swiped away.
 */
package com.g7.auto.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 使用ViewPaper的属性动画实现图片缩放效果
 */
public class ScaleInOutTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's own sliding, so pages shrink where they are instead of moving.
        page.setTranslationX(page.getWidth()*-position);
        page.setTranslationY(0);
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2.0f);
        // Scale is 1 minus the distance from centre, with the pivot on the outer edge: at -0.3 the
        // scale is 0.7 about the left edge, and at 0.5 it is 0.5 about the right edge.
        float scale = position < 0 ? 1f + position : 1f - position;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
