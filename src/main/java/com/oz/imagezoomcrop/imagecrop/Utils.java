/*
 * Wraps a filesystem path in a File and turns it into a file Uri.
 */
package com.oz.imagezoomcrop.imagecrop;

import android.net.Uri;

import java.io.File;

public class Utils {
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
