/*
 * Computes the area a bitmap takes up inside a view when it is centred and shrunk only if it is
 * too large, and returns that area as a Rect in view pixels. Both public overloads pass plain
 * sizes to one private helper. The helper picks a shrink factor for each axis and keeps the aspect
 * ratio. It then centres the result on whichever axis has space left.
 */
package com.oz.imagezoomcrop.imagecrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

    /**
     * Sizes are read from the live objects, so a view that has not been laid out reports 0 by 0,
     * and the result is then Rect(0, 0, 0, 0).
     */
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        return getBitmapRectCenterInsideHelper(
                bitmap.getWidth(),
                bitmap.getHeight(),
                view.getWidth(),
                view.getHeight()
        );
    }

    public static Rect getBitmapRectCenterInside(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        return getBitmapRectCenterInsideHelper(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
    }

    private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        double bitmapAspectRatio;
        double viewAspectRatio;

        // Despite its name, this holds the horizontal shrink factor. It is set to infinity when
        // the bitmap already fits the width, so that axis can never be the smaller factor below.
        if (viewWidth < bitmapWidth) {
            bitmapAspectRatio = viewWidth / (double) bitmapWidth;
        } else {
            bitmapAspectRatio = Double.POSITIVE_INFINITY;
        }

        if (viewHeight < bitmapHeight) {
            viewAspectRatio = viewHeight / (double) bitmapHeight;
        } else {
            viewAspectRatio = Double.POSITIVE_INFINITY;
        }

        // Two possibilities:
        // 1. Bitmap is scaled down by view height (if the scaled width <= view width)
        // 2. Bitmap is scaled down by view width (if the scaled height <= view height)

        double actualViewWidth;
        double actualViewHeight;

        // A bitmap no larger than the view on either axis keeps its native size. For example, 400
        // by 300 in a 1000 by 800 view is centred at left 300, top 250.
        if (bitmapAspectRatio == Double.POSITIVE_INFINITY && viewAspectRatio == Double.POSITIVE_INFINITY) {
            actualViewWidth = bitmapWidth;
            actualViewHeight = bitmapHeight;
        } else if (bitmapAspectRatio <= viewAspectRatio) {
            actualViewWidth = viewWidth;
            actualViewHeight = (bitmapHeight * actualViewWidth / bitmapWidth);
        } else {
            actualViewHeight = viewHeight;
            actualViewWidth = (bitmapWidth * actualViewHeight / bitmapHeight);
        }

        int imageLeft = 0;
        int imageTop = 0;
        // Continuing that example, the top offset is round(500 / 2) = 250, which gives Rect(0,
        // 250, 1000, 750).
        if (actualViewWidth == viewWidth) {
            // Bitmap fills horizontally.
            imageTop = (int) Math.round((viewHeight - actualViewHeight) / 2);

        } else if (actualViewHeight == viewHeight) {
            // Bitmap fills vertically.
            imageLeft = (int) Math.round((viewWidth - actualViewWidth) / 2);
        } else {
            // Bitmap is contained in the view (e.g.: doesn't touch any of the view's edges).
            imageLeft = (int) Math.round((viewWidth - actualViewWidth) / 2);
            imageTop = (int) Math.round((viewHeight - actualViewHeight) / 2);
        }

        // The size uses ceil while the offsets use round, so a scaled width of 333.3 spans 334
        // pixels.
        return new Rect(imageLeft, imageTop, imageLeft + (int) Math.ceil(actualViewWidth), imageTop + (int) Math.ceil(actualViewHeight));
    }
}
