/*
 * Stand-in for HighLightGuideView (com.jaydenxiao.guider, no registry serves it): a guide picture
 * laid over the whole screen; a tap removes it.
 */
package com.jaydenxiao.guider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HighLightGuideView extends FrameLayout {
    private final Activity activity;

    private HighLightGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.parseColor("#99000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(HighLightGuideView.this);
            }
        });
    }

    public static HighLightGuideView builder(Context context) {
        return new HighLightGuideView((Activity) context);
    }

    /** A guide picture that highlights no view. */
    public HighLightGuideView addNoHighLightGuidView(int drawableRes) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableRes);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return this;
    }

    /**
     * The style argument is ignored in this stub, unlike the library, where it chooses the shape
     * of the highlight.
     */
    public HighLightGuideView setHighLightStyle(int style) {
        return this;
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
