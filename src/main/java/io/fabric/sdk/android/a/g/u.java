/*
 * Loads a settings object v, with or without an explicit t cache policy.
 */
package io.fabric.sdk.android.a.g;

public interface u {
   v a();

   v a(t cachePolicy);
}
