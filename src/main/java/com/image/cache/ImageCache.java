/*
 * Static utility, never instantiated, that empties the in-memory caches of the two image libraries
 * the app uses.
 */
package com.image.cache;

import com.androidquery.callback.BitmapAjaxCallback;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app's in-memory image caches: AQuery's bitmap caches and the memory cache of Picasso's shared instance.
 */
public final class ImageCache {
    private ImageCache() {
    }

    /**
     * Empties both memory caches; images on disk stay. Picasso keeps its shared instance and its cache out of
     * the public API, so they are read by reflection; before Picasso's first use there is nothing to clear.
     */
    public static void clearMemory() {
        // AQuery's cache is cleared first, so it is emptied even when the Picasso step below
        // throws.
        BitmapAjaxCallback.clearCache();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso picasso = (Picasso) singleton.get(null);
            if (picasso != null) {
                Field cache = Picasso.class.getDeclaredField("cache");
                cache.setAccessible(true);
                ((Cache) cache.get(picasso)).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access surfaces as an unchecked exception, so callers
            // need no try block but still see the failure.
            throw new IllegalStateException("Picasso's memory cache cannot be reached", e);
        }
    }
}
