/*
 * Builds a group avatar bitmap of the requested size from one to four source bitmaps. They are
 * laid out as one full image, two side-by-side strips, one strip plus two stacked tiles, or a 2x2
 * grid. Tiles are separated by a gap of marginWhiteWidth pixels where nothing is drawn on the new
 * ARGB_8888 bitmap. A list of any other size returns the blank bitmap.
 */
package com.g7.auto.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class ChannelUtils {

    /**
     * Gap in pixels between tiles; every offset uses marginWhiteWidth / 2, so each neighbouring
     * tile gives up half of it.
     */
    private static final int marginWhiteWidth = 6;

    public static Bitmap getChannelAvatar(List<Bitmap> list, int width, int height) {
        // 按图片数量(1~4张)拼接成频道头像，图片之间留白 marginWhiteWidth
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap transitionBmp;
        Canvas canvas = new Canvas(bitmap);
        // Dispatches on the number of images; a size of 0 or above 4 matches no case and leaves
        // the canvas empty.
        switch (list.size()) {
            case 1:
                transitionBmp = Bitmap.createScaledBitmap(list.get(0), width, height, false);
                canvas.drawBitmap(transitionBmp, 0, 0, null);
                break;
            case 2:
                Bitmap src;
                Bitmap scaleSrc;
                Bitmap des;
                Bitmap scaleDes;

                src = Bitmap.createScaledBitmap(list.get(0), width, height, false);
                des = Bitmap.createScaledBitmap(list.get(1), width, height, false);

                // Keeps the central strip of the full-size scaled image rather than squeezing it:
                // with width 100 and gap 6 the crop starts at x = 25 + 3 = 28 and is 50 - 3 = 47
                // wide, so columns 28 to 74 are kept.
                scaleSrc = Bitmap.createBitmap(src, width / 4 + marginWhiteWidth / 2, 0,
                        width / 2 - marginWhiteWidth / 2, height);
                scaleDes = Bitmap.createBitmap(des, width / 4 + marginWhiteWidth / 2, 0,
                        width / 2 - marginWhiteWidth / 2, height);
                canvas.drawBitmap(scaleSrc, 0, 0, null);
                // With width 100 the right strip starts at x = 50 + 3 = 53, leaving columns 47 to
                // 52 empty as the gap.
                canvas.drawBitmap(scaleDes, width / 2 + marginWhiteWidth / 2, 0, null);
                break;
            case 3:
                Bitmap one = Bitmap.createScaledBitmap(list.get(0), width, height, false);
                // The first image fills the left half as a centred vertical strip, using the same
                // crop as the two-image case.
                scaleSrc = Bitmap.createBitmap(one, width / 4 + marginWhiteWidth / 2, 0,
                        width / 2 - marginWhiteWidth / 2, height);
                // The other two images are scaled down whole into quarter tiles of (width/2 - 3)
                // by (height/2 - 3) pixels and stacked in the right half.
                Bitmap two = Bitmap.createScaledBitmap(list.get(1), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);
                Bitmap three = Bitmap.createScaledBitmap(list.get(2), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);
                canvas.drawBitmap(scaleSrc, 0, 0, null);
                canvas.drawBitmap(two, width / 2 + marginWhiteWidth / 2, 0, null);
                canvas.drawBitmap(three, width / 2 + marginWhiteWidth / 2, height / 2 + marginWhiteWidth / 2, null);
                break;
            case 4:
                // Each image is scaled whole to a quarter tile; for a 100x100 avatar the tiles are
                // 47x47 and are placed at offsets 0 and 53 on each axis.
                Bitmap topLeft = Bitmap.createScaledBitmap(list.get(0), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);
                Bitmap topRight = Bitmap.createScaledBitmap(list.get(1), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);
                Bitmap bottomLeft = Bitmap.createScaledBitmap(list.get(2), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);
                Bitmap bottomRight = Bitmap.createScaledBitmap(list.get(3), width / 2 - marginWhiteWidth / 2,
                        height / 2 - marginWhiteWidth / 2, false);

                canvas.drawBitmap(topLeft, 0, 0, null);
                canvas.drawBitmap(topRight, width / 2 + marginWhiteWidth / 2, 0, null);
                canvas.drawBitmap(bottomLeft, 0, height / 2 + marginWhiteWidth / 2, null);
                canvas.drawBitmap(bottomRight, width / 2 + marginWhiteWidth / 2, height / 2 + marginWhiteWidth / 2, null);
                break;
        }
        return bitmap;
    }


}
