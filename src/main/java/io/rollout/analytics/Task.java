/*
 * A unit of work that returns a value and may throw any exception; EventsProcessor implements it.
 */
package io.rollout.analytics;

public interface Task<T> {
    T apply() throws Exception;
}
