/*
 * Cache policies taken by u's one-argument load; q passes SKIP_CACHE_LOOKUP.
 */
package io.fabric.sdk.android.a.g;

public enum t {
   USE_CACHE,
   SKIP_CACHE_LOOKUP,
   IGNORE_CACHE_EXPIRATION;
}
