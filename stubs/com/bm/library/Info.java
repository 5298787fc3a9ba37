/*
 * Stand-in for PhotoView (com.bm.library, no registry serves it): where a view stands on screen.
 */
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
