/*
 * Stand-in for the Rollout SDK's container marker interface (RoxContainer), which the bundled SDK
 * copy imports under this obfuscated name. Rox.register takes it; Register reads its flag fields.
 */
package com.google.android.exoplayer.b;

public interface m {
}
