package com.oz.imagezoomcrop.imagecrop.cropoverlay.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

public class PaintUtil {

    /**
     * A white, anti-aliased 2 dp stroke for the border of the crop circle.
     */
    public static Paint newBorderPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.WHITE);
        return paint;
    }
}
