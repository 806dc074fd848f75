/*
 * Declares one public constant string, a, whose value is null.
 */
package io.fabric.sdk.android.a.g;

public final class w {
   public static final String a = null;
}
