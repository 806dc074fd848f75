/*
 * Derives a T from a settings object v; q applies it only when settings are stored.
 */
package io.fabric.sdk.android.a.g;

public interface s<T> {
   T a(v settings);
}
