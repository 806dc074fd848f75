/*
 * Stand-in for the Rollout SDK's logger holder (missing from the bundled copy). RoxOptions installs
 * the logger; until then a silent one is used, so callers never see null.
 */
package io.rollout.logging;

public final class Logging {
    private static volatile Logger2 logger = new Logger2() {
        public void debug(String message) {}
        public void debug(String message, Throwable cause) {}
        public void warn(String message) {}
        public void warn(String message, Throwable cause) {}
        public void error(String message) {}
        public void error(String message, Throwable cause) {}
    };

    private Logging() {}

    public static Logger2 getLogger() {
        return logger;
    }

    public static void setLogger(Logger2 newLogger) {
        logger = newLogger;
    }
}
