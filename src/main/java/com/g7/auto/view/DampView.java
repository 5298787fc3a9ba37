/*
 * Scroll view that, once an image is attached, stretches that image's height while the user drags
 * down with the content already at the top, and restores the height on release. A stretch starts
 * at the first move seen at scroll position zero, which records the finger position and the image
 * height; later moves grow the image by half the drag distance. Without an attached image it
 * behaves as a plain scroll view.
 */
package com.g7.auto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时拉伸头部图片, 松手后恢复
 */
public class DampView extends ScrollView {
    private ImageView imageView;
    private int imageHeight;
    /**
     * -1 means no stretch is in progress; otherwise it holds the touch y where the stretch began.
     */
    private float startY = -1;

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // The first move at the top records where the drag and the height started.
                        if (startY < 0) {
                            startY = ev.getY();
                            imageHeight = imageView.getHeight();
                        }
                        // Uses half the finger travel, so a 200 px drag adds 100 px to the image.
                        float pull = (ev.getY() - startY) / 2;
                        if (pull > 0) {
                            setImageHeight(imageHeight + (int) pull);
                            // Consuming the event keeps the scroll view from also handling this
                            // move.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Restores the height only when a stretch was started, then clears the marker
                    // for the next drag.
                    if (startY >= 0) {
                        setImageHeight(imageHeight);
                        startY = -1;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
    }
}
