/*
 * Logging contract: isLoggable checks a level, and log writes a tagged message at a priority.
 */
package io.fabric.sdk.android;

public interface Logger2 {

    boolean isLoggable(int level);

    void log(int priority, String tag, String msg);

}
