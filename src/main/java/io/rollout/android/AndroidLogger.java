/*
 * Logger2 implementation whose verbosity is fixed at construction. The debug and warn overloads
 * consult isDebugLevel, while the error overloads ignore the level.
 */
package io.rollout.android;

import io.rollout.android.client.RoxOptions.VerboseLevel;
import io.rollout.logging.Logger2;

public class AndroidLogger implements Logger2 {

    private final VerboseLevel verboseLevel;

    public AndroidLogger(VerboseLevel level) {
        this.verboseLevel = level;
    }

    /**
     * True only for VERBOSE_LEVEL_DEBUG. Every other level gives false, including the silent level
     * that Rox.setup(Application) passes by default.
     */
    public boolean isDebugLevel() {
        return this.verboseLevel == VerboseLevel.VERBOSE_LEVEL_DEBUG;
    }

    @Override
    public void debug(final String message) {
        if (isDebugLevel()) {

        }
    }

    @Override
    public void debug(final String message, final Throwable cause) {
        if (isDebugLevel()) {

        }
    }

    @Override
    public void warn(final String message) {
        if (isDebugLevel()) {

        }
    }

    @Override
    public void warn(final String message, final Throwable cause) {
        if (isDebugLevel()) {

        }
    }

    @Override
    public void error(final String message) {

    }

    @Override
    public final void error(final String message, final Throwable cause) {

    }
}
