/*
 * Stand-in for PhotoView (com.bm.library, no registry serves it): an ImageView that can grow from
 * another view's place on screen (animaFrom) and shrink back to it (animaTo).
 */
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final long DURATION = 300;
    private boolean enabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns zooming on. */
    public void enable() {
        // The flag is stored but nothing here reads it, so this stub never zooms on gestures. The
        // library's PhotoView scales with pinch and double tap once enabled.
        enabled = true;
    }

    public void disenable() {
        enabled = false;
    }

    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
    }

    public void animaFrom(Info from) {
        RectF mine = getInfo().rect;
        if (from == null || mine.width() == 0 || mine.height() == 0) {
            return;
        }
        setPivotX(0);
        setPivotY(0);
        setScaleX(from.rect.width() / mine.width());
        setScaleY(from.rect.height() / mine.height());
        setTranslationX(from.rect.left - mine.left);
        setTranslationY(from.rect.top - mine.top);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION).start();
    }

    public void animaTo(Info to, final Runnable completeCallback) {
        RectF mine = getInfo().rect;
        if (to == null || mine.width() == 0 || mine.height() == 0) {
            completeCallback.run();
            return;
        }
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(to.rect.width() / mine.width()).scaleY(to.rect.height() / mine.height())
                .translationX(to.rect.left - mine.left).translationY(to.rect.top - mine.top)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setScaleX(1);
                        setScaleY(1);
                        setTranslationX(0);
                        setTranslationY(0);
                        completeCallback.run();
                    }
                }).start();
    }
}
