/*
 * Holds Android-specific SDK options on top of OptionsBase and is built through the nested
 * Builder, whose build() passes its fields to the protected constructor. Creating an instance has
 * a side effect: it installs the process-wide logger in Logging, either the supplied one or an
 * AndroidLogger at the chosen verbose level. The listener is wrapped in an ImpressionHandler
 * before it reaches the base class.
 */
package io.rollout.android.client;

import android.arch.lifecycle.e;

import io.rollout.android.AndroidLogger;
import io.rollout.client.Freeze;
import io.rollout.client.OptionsBase;
import io.rollout.logging.Logger2;
import io.rollout.logging.Logging;

/**
 * Options class with Android environment settings
 */
public class RoxOptions extends OptionsBase {

    private final String platform;

    public enum VerboseLevel {
        VERBOSE_LEVEL_SILENT,
        VERBOSE_LEVEL_DEBUG
    }

    private Freeze freeze;
    private VerboseLevel verboseLevel;

    protected RoxOptions(VerboseLevel verboseLevel,
                         e configurationFetchedHandler, Logger2 logger,
                         Freeze freeze, e listener,
                         String platform, e proxyCreator) {

        // The handler is created even when the listener is null; in that case its onImpression
        // returns at once. The base class gets null as its third argument.
        super(configurationFetchedHandler, new ImpressionHandler(listener), null, proxyCreator);

        this.freeze = freeze;
        this.verboseLevel = verboseLevel;
        if (logger != null) {
            Logging.setLogger(logger);
        }
        else {
            Logging.setLogger(new AndroidLogger(verboseLevel));
        }
        this.platform = platform;
    }


    public static class Builder extends OptionsBase.Builder {

        /**
         * Defaults to silent, so without withVerboseLevel any fallback AndroidLogger is created at
         * the silent level.
         */
        private VerboseLevel verboseLevel = VerboseLevel.VERBOSE_LEVEL_SILENT;
        private Freeze freeze = null;

        private e impressionListener;
        private e proxyCreator;
        private String platform;

        public Builder withVerboseLevel(VerboseLevel verboseLevel) {
            this.verboseLevel = verboseLevel;
            return this;
        }

        /**
         * Build the options class with the Android environment settings
         * @return RoxOptions object.
         */
        public RoxOptions build() {
            // configurationFetchedHandler and logger come from OptionsBase.Builder; a null logger
            // makes the constructor fall back to an AndroidLogger.
            return new RoxOptions(verboseLevel, configurationFetchedHandler, logger, freeze, impressionListener, platform, proxyCreator);
        }
    }

    public Freeze getFreeze() {
        return freeze;
    }

    public String getPlatform() {
        return platform;
    }
}
