/*
 * Hands out Picasso's shared instance.
 */
package com.g7.auto.util.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 全局的 Picasso
 */
public class PicassoUtils {

    public static Picasso getPicasso(Context context) {
        // Passing the application context keeps the instance from holding on to an activity.
        return Picasso.with(context.getApplicationContext());
    }
}
