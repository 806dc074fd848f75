// Stand-in for Google Play services' WebImage (not served): an image by its URL, as Cast media metadata holds it.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    /**
     * A null URL is kept here, while the library's constructor throws IllegalArgumentException for
     * it.
     */
    public WebImage(Uri url) {
        this.url = url;
    }
}
