/*
 * String helper that splices a Cloudinary transformation into an image URL.
 */
package com.oz.mobile.util;

/**
 * Cloudinary-style image URLs carry their transformation as the path segment after "/upload/".
 */
public class OZCloudinaryUtil {

    private static final String UPLOAD = "/upload/";

    /**
     * Puts transformation (e.g. "w_128" or "w_750,h_750,c_fill") after "/upload/". A URL without
     * that segment is returned as it is, and an absent one as "".
     */
    public static String transform(String url, String transformation) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf(UPLOAD);
        if (index < 0 || transformation == null || transformation.isEmpty()) {
            return url;
        }
        int start = index + UPLOAD.length();
        // Only the first "/upload/" is used: "a/upload/b.jpg" with "w_128" becomes
        // "a/upload/w_128/b.jpg".
        return url.substring(0, start) + transformation + "/" + url.substring(start);
    }
}
