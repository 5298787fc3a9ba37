/*
 * Draws one tile of a composite avatar: a picture clipped to a full circle, a half circle or a
 * quarter circle, chosen by the mode passed to the constructor. onMeasure fixes width and height,
 * which both drawing paths read. The full-circle mode fills a circle with a scaled bitmap shader.
 * Every other mode renders the drawable into an offscreen bitmap, keeps only the pixels under a
 * white oval mask through DST_IN, and paints the result over a white background. The mask is built
 * on the first draw and cached for later draws.
 */
package com.g7.auto.view.dingavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;

public class AutoImageView extends AppCompatImageView
{

    /**
     * Shape codes passed to the constructor. Left and Right say which half of a circle the tile
     * shows, and the corner names say which quarter, e.g. LeftTop keeps the top-left quarter.
     */
    public static final int Mode_CricleImage = 1;
    public static final int Mode_HalfCricleImage_Left = 2;
    public static final int Mode_HalfCricleImage_Right = 3;
    public static final int Mode_FourCricleImage_LeftTop = 4;
    public static final int Mode_FourCricleImage_LeftBottom = 5;
    public static final int Mode_FourCricleImage_RightTop = 6;
    public static final int Mode_FourCricleImage_RightBottom = 7;
    /**
     * Size in pixels that the drawing methods use, fixed in onMeasure; once the view has a nonzero
     * size it can differ from what setMeasuredDimension reports.
     */
    private int width;
    private int height;
    private int mode;
    /**
     * Centre and radius derived per mode in onMeasure; drawCricle and getBitmap compute their
     * shapes from width and height.
     */
    private int cx;
    private int cy;
    private int raduis;
    Paint paint;
    /**
     * bitmap holds the clipped tile from the latest draw; cricleBitmap is the cached white-oval
     * mask.
     */
    private Bitmap bitmap;
    private Bitmap cricleBitmap;
    /**
     * Static, so all instances share one DST_IN mode; each init replaces it with an equal one.
     */
    private static Xfermode xfermode;

    /**
     * Mode must be set before the first measure and draw, since both branch on it; the delegated
     * constructor already runs init, and it runs again here.
     */
    public AutoImageView(Context context, int mode)
    {
        this(context, null);
        this.mode = mode;
        init();
    }

    /**
     * Used when inflated from XML; mode stays 0, which matches no constant, so onDraw takes the
     * drawOtherCricle path.
     */
    public AutoImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Once the view is laid out, its current size wins over the spec, so width and height keep
        // the laid-out size on later measures.
        if (getWidth() == 0)
            width = measureSize(widthMode, widthSize);
        else
            width = getWidth();
        if (getHeight() == 0)
            height = measureSize(heightMode, heightSize);
        else
            height = getHeight();

        // Example for width 100 and height 80: the full circle gives cx 50, cy 40 and raduis 40,
        // while HalfCricleImage_Left puts cx at 100, the right edge.
        if (mode == Mode_CricleImage || mode == Mode_HalfCricleImage_Left || mode == Mode_HalfCricleImage_Right)
        {
            cy = height / 2;
            if (mode == Mode_HalfCricleImage_Left)
                cx = width;
            else if (mode == Mode_HalfCricleImage_Right)
                cx = 0;
            else
                cx = width / 2;
            raduis = height / 2;
        } else if (mode == Mode_FourCricleImage_LeftTop || mode == Mode_FourCricleImage_LeftBottom || mode == Mode_FourCricleImage_RightTop || mode == Mode_FourCricleImage_RightBottom)
        {
            // Corner modes put the centre on the opposite corner, e.g. LeftTop at (width, height),
            // with raduis equal to width.
            if (mode == Mode_FourCricleImage_LeftTop)
            {
                cx = width;
                cy = height;
            } else if (mode == Mode_FourCricleImage_LeftBottom)
            {
                cx = width;
                cy = 0;
            } else if (mode == Mode_FourCricleImage_RightTop)
            {
                cx = 0;
                cy = height;
            } else
            {
                cx = 0;
                cy = 0;
            }
            raduis = width;
        }

        // Reports the spec-derived size rather than width and height, so after layout the two can
        // disagree.
        setMeasuredDimension(measureSize(widthMode, widthSize), measureSize(heightMode, heightSize));
    }

    /**
     * EXACTLY returns the spec size; AT_MOST and UNSPECIFIED both fall back to 50dp, e.g. 100px at
     * density 2, even where that exceeds an AT_MOST limit.
     */
    private int measureSize(int Smode, int size)
    {
        int result;
        if (Smode == MeasureSpec.EXACTLY)
            result = size;
        else
            result = value2dp(50);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Any mode other than 1, including 0, goes through the mask path.
        if (mode == Mode_CricleImage)
            drawCricle(canvas);
        else
            drawOtherCricle(canvas);

    }

    /**
     * Converts dp to pixels for this display, truncating toward zero, e.g. 50dp at density 1.5
     * gives 75.
     */
    private int value2dp(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }


    private void drawCricle(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable is drawn; any other drawable, or none, leaves the view blank,
        // since the base onDraw is not called.
        if (drawable == null || !(drawable instanceof BitmapDrawable))
        {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null)
        {
            return;
        }
        // Stretches the source to exactly width by height, so the aspect ratio is not kept.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapShader bitmapShader = new BitmapShader(bitmap,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // With a shader set, the fill colour comes from the bitmap; the paint colour only supplies
        // alpha.
        paint.setColor(Color.WHITE);
        paint.setShader(bitmapShader);

        canvas.drawColor(ContextCompat.getColor(G7Application.getInstance(), R.color.white));
        // Radius is half the width, so in a 100 by 100 view the circle spans 0 to 100 on both
        // axes; in a non-square view the circle is sized by width alone.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

    }


    private void drawOtherCricle(Canvas canvas)
    {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Offscreen layer over the view bounds; the compositing lands in it, and restoreToCount
        // merges it back.
        int sc = canvas.saveLayer(0, 0, width, height, null, 2);
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            // A fresh ARGB_8888 bitmap on each draw holds the drawable's pixels before masking.
            bitmap = Bitmap.createBitmap(width, height, config);

            Canvas canvas1 = new Canvas(bitmap);
            /** 注意这里，drawable可能没有设置宽高，所以我们这里手动的设置 */
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas1);
            // The mask is built on the first draw and reused, so it keeps the width and height of
            // that draw.
            if (cricleBitmap == null)
                cricleBitmap = getBitmap();
            // reset clears the shader and anti-alias left by init or an earlier draw; DST_IN then
            // keeps the drawable's pixels only where the mask is opaque and clears them elsewhere.
            paint.reset();
            paint.setFilterBitmap(false);
            paint.setXfermode(xfermode);

            canvas1.drawBitmap(cricleBitmap, 0, 0, paint);
            // 将裁剪后的图片绘制到画布上
            if (bitmap != null)
            {
                // 重新设置 Xfermode
                paint.setXfermode(null);
                // Anti-alias has to be set again because reset cleared it.
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // White fills the area outside the clipped shape inside the layer.
                canvas.drawColor(ContextCompat.getColor(G7Application.getInstance(), R.color.white));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
            canvas.restoreToCount(sc);
        }
    }


    /**
     * Builds the white mask by drawing an oval whose bounds run past the view edges, so only the
     * wanted part shows. Example for 100 by 100: Left uses 0,0,200,100, an ellipse whose left half
     * fills the view; RightBottom uses -100,-100,100,100, leaving the bottom-right quarter of a
     * circle centred on the top-left corner.
     */
    private Bitmap getBitmap()
    {
        int right = 0;
        int bottom = 0;
        int left = 0;
        int top = 0;
        Bitmap newroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(newroundBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        if (mode == Mode_HalfCricleImage_Left || mode == Mode_HalfCricleImage_Right)
        {
            if (mode == Mode_HalfCricleImage_Left)
            {
                left = 0;
                top = 0;
                right = 2 * width;
                bottom = height;
            } else if (mode == Mode_HalfCricleImage_Right)
            {
                left = -width;
                top = 0;
                right = width;
                bottom = height;
            }
        } else if (mode == Mode_FourCricleImage_LeftTop || mode == Mode_FourCricleImage_LeftBottom || mode == Mode_FourCricleImage_RightBottom || mode == Mode_FourCricleImage_RightTop)
        {
            if (mode == Mode_FourCricleImage_LeftTop)
            {
                left = 0;
                top = 0;
                right = 2 * width;
                bottom = 2 * height;
            } else if (mode == Mode_FourCricleImage_LeftBottom)
            {
                left = 0;
                top = -height;
                right = 2 * width;
                bottom = height;
            } else if (mode == Mode_FourCricleImage_RightTop)
            {
                left = -width;
                top = 0;
                right = width;
                bottom = height * 2;
            } else if (mode == Mode_FourCricleImage_RightBottom)
            {
                left = -width;
                top = -height;
                right = width;
                bottom = height;
            }
        } else if (mode == Mode_CricleImage)
        {
            right = width;
            bottom = height;
        }
        canvas1.drawOval(new RectF(left, top, right, bottom), paint);

        return newroundBitmap;
    }


    /**
     * Rotates by alpha degrees about the origin, and createBitmap sizes the result to the rotated
     * bounds. The source is recycled only when a distinct bitmap comes back, since createBitmap
     * can return the source itself; null input gives null.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha)
    {
        if (origin == null)
        {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin))
        {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }
}
