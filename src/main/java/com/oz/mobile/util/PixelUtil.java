/*
 * Divides pixels by the display density and rounds half up, e.g. 75 px at density 2.0 gives 38 dp.
 */
package com.oz.mobile.util;

import android.content.Context;

/**
 * Conversions between screen pixels and density-independent pixels.
 */
public class PixelUtil {

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
