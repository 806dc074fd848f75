package com.oz.imagezoomcrop.imagecrop.photoview;

import android.graphics.Rect;

/**
 * Reports the area, in view coordinates, that the picture is cropped to.
 */
public interface PhotoViewAttacher$IGetImageBounds {
    Rect getImageBounds();
}
