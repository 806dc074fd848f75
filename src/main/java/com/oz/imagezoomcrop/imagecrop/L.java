/*
 * Error-reporting entry points; the Throwable form forwards its message to the String form.
 */
package com.oz.imagezoomcrop.imagecrop;

public class L {
    private static final String TAG = "ImageZoomCrop";
    public static void e(Throwable tr) {
        e(tr.getMessage());
    }

    public static void e(String error) {
    }
}
