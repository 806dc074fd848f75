/*
 * Stand-in for the composer library's ComposerConfig (outside code, not served): the view state
 * that the library's user hands to the animation listeners, with just the members they call.
 */
package com.renriro.composer;

import com.renriro.composer.animation.ViewAnimationState;

public interface ComposerConfig {
    void setAnimationState(ViewAnimationState animationState);

    /** Takes a View visibility constant. */
    void setVisibility(int visibility);
}
