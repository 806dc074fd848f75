/*
 * A ThreadFactory that wraps each runnable in a NamedThread with one fixed name prefix.
 */
package io.rollout.analytics;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(r, name);
    }
}
