/*
 * Fills a DingViewGroup with one AutoImageView per image URL, up to four, and picks each tile's
 * clip shape from how many URLs there are. Tiles are added in the order DingViewGroup lays its
 * children out, so each shape lines up with its position. Picasso loads each image into its tile.
 * Callers reach the single shared instance through get().
 */
package com.g7.auto.view.dingavatar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PerionIconFactory
{
    private static PerionIconFactory instance = null;

    private PerionIconFactory()
    {
    }

    /**
     * Lazily copies the holder's instance; synchronized so that concurrent first calls agree,
     * while the holder itself creates the object once.
     */
    public synchronized static PerionIconFactory get()
    {
        if (instance == null)
        {
            instance = Singleton.INSTANCE;
        }
        return instance;
    }

    /**
     * Does nothing for a null group or a null or empty list; otherwise existing tiles are removed
     * first, so repeated calls replace the avatar.
     */
    public void createFourView(Context context, final List<String> strList, DingViewGroup fourView)
    {
        if (fourView == null || isEmtry(strList))
            return;
        clearView(fourView);

        int size = strList.size();
        if (size == 1)
        {
            String url = strList.get(0);
            loadIMage(context, url, fourView, AutoImageView.Mode_CricleImage);
        } else if (size == 2)
        {
            String strurl1 = strList.get(0);
            String strurl2 = strList.get(1);
            loadIMage(context, strurl1, fourView, AutoImageView.Mode_HalfCricleImage_Left);
            loadIMage(context, strurl2, fourView, AutoImageView.Mode_HalfCricleImage_Right);
        } else if (size == 3)
        {
            String strurl1 = strList.get(0);
            String strurl2 = strList.get(1);
            String strurl3 = strList.get(2);
            // With three URLs the first gets the left half, matching DingViewGroup's full-height
            // left column, and the others get the right quarters from top to bottom.
            loadIMage(context, strurl1, fourView, AutoImageView.Mode_HalfCricleImage_Left);
            loadIMage(context, strurl2, fourView, AutoImageView.Mode_FourCricleImage_RightTop);
            loadIMage(context, strurl3, fourView, AutoImageView.Mode_FourCricleImage_RightBottom);
        } else if (size >= 4)
        {
            String strurl1 = strList.get(0);
            String strurl2 = strList.get(1);
            String strurl3 = strList.get(2);
            String strurl4 = strList.get(3);
            // Row-major order matches the two by two grid: top-left, top-right, bottom-left,
            // bottom-right. URLs after the fourth are ignored.
            loadIMage(context, strurl1, fourView, AutoImageView.Mode_FourCricleImage_LeftTop);
            loadIMage(context, strurl2, fourView, AutoImageView.Mode_FourCricleImage_RightTop);
            loadIMage(context, strurl3, fourView, AutoImageView.Mode_FourCricleImage_LeftBottom);
            loadIMage(context, strurl4, fourView, AutoImageView.Mode_FourCricleImage_RightBottom);
        }
        // Empties the caller's list after use; an unmodifiable list makes this throw
        // UnsupportedOperationException.
        strList.clear();

    }


    public void clearView(DingViewGroup fourView)
    {
        if (fourView != null)
            fourView.removeAllViews();
    }

    private void loadIMage(Context context, String url, DingViewGroup fourView, int model)
    {
        AutoImageView imageView = new AutoImageView(context, model);
        // Reads the group's current size, which is 0 before the group has been laid out; onLayout
        // sets the final tile bounds either way.
        int width = fourView.getWidth();
        int height = fourView.getHeight();
        RelativeLayout.LayoutParams params;
        // Half shapes get half the width and quarters half of each side, e.g. a 100 by 100 group
        // gives 50 by 50 params for a quarter.
        if (model == AutoImageView.Mode_CricleImage)
        {
            params = new RelativeLayout.LayoutParams(width, height);
            Log.d("modexsdasd", "yuan  =" + width / 2 + "  ,height = " + height);

        } else if (model == AutoImageView.Mode_HalfCricleImage_Left)
        {
            params = new RelativeLayout.LayoutParams(width / 2, height);
            Log.d("modexsdasd", "left  =" + width / 2 + "  ,height = " + height);
        } else if (model == AutoImageView.Mode_HalfCricleImage_Right)
        {
            params = new RelativeLayout.LayoutParams(width / 2, height);
            Log.d("modexsdasd", "right  =" + width / 2 + "  ,height = " + height);

        } else
        {
            params = new RelativeLayout.LayoutParams(width / 2, height / 2);
            Log.d("modexsdasd", "4yuan  =" + width / 2 + "  ,height = " + height);

        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously, and the tile draws nothing until a drawable is set.
        Picasso.with(context).load(url).into(imageView);
        fourView.addView(imageView);

    }

    private boolean isUrl(String url)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(url))
        {
            if (url.startsWith("http://"))
                result = true;
            else if (url.startsWith("https://"))
                result = true;
        }
        return result;
    }

    private boolean isEmtry(List<String> list)
    {
        return list == null || list.size() == 0;
    }

    /**
     * Holder class; the JVM creates INSTANCE once, when the class is first used.
     */
    private static class Singleton
    {
        static PerionIconFactory INSTANCE = new PerionIconFactory();
    }
}
