/*
 * Declares no members, so it provides no behaviour to call.
 */
package io.rollout.analytics.queue;

public final class QueueUtils {

}
