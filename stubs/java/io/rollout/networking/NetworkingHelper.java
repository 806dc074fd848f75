/*
 * Stand-in for the Rollout SDK's networking helper (missing from the bundled copy); Core only
 * constructs it.
 */
package io.rollout.networking;

public class NetworkingHelper {
}
