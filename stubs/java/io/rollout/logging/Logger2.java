/*
 * Stand-in for the Rollout SDK's logger interface (missing from the bundled copy); AndroidLogger
 * implements it.
 */
package io.rollout.logging;

public interface Logger2 {
    void debug(String message);

    void debug(String message, Throwable cause);

    void warn(String message);

    void warn(String message, Throwable cause);

    void error(String message);

    void error(String message, Throwable cause);
}
