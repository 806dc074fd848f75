package com.oz.imagezoomcrop;

import com.oz.eon.footballtv.R;

/**
 * The CropOverlayView attributes. They are declared in res/values/attrs.xml, so their ids are
 * the ones aapt generates for the app.
 */
public final class R$styleable {
    private R$styleable() {}

    public static final int[] CropOverlayView = R.styleable.CropOverlayView;
    public static final int CropOverlayView_marginTop = R.styleable.CropOverlayView_marginTop;
    public static final int CropOverlayView_marginSide = R.styleable.CropOverlayView_marginSide;
    public static final int CropOverlayView_minWidth = R.styleable.CropOverlayView_minWidth;
    public static final int CropOverlayView_maxWidth = R.styleable.CropOverlayView_maxWidth;
}
