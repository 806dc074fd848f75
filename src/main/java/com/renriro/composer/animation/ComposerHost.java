/*
 * Holds the Activity given at construction in a final field.
 */
package com.renriro.composer.animation;

import android.app.Activity;

public final class ComposerHost {
    private final Activity activity;

    public ComposerHost(Activity activity) {
        this.activity = activity;
    }
}
