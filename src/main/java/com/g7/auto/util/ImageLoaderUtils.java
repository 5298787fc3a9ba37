/*
 * Loads images from a URL into ImageViews with Picasso, either as-is or cropped circular by
 * CircleImageTransformation, and falls back to the app logo when loading fails.
 */
package com.g7.auto.util;

import android.widget.ImageView;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.squareup.picasso.Picasso;

/**
 * 图片加载工具类
 */

public class ImageLoaderUtils {

    /**
     * ImageView通用
     */
    public static void display(final ImageView imageView, String url) {
        // A null view is skipped without error, so callers need no null check.
        if (imageView != null) {
            Picasso.with(G7Application.getInstance()).load(url).error(R.mipmap.logo).into(imageView);
        }
    }

    /**
     * ImageView圆形
     */
    public static void displayCircle(final ImageView imageView, String url) {
        if (imageView != null) {
            Picasso.with(G7Application.getInstance()).load(url).error(R.mipmap.logo).transform(new CircleImageTransformation()).into(imageView);
        }
    }
}
