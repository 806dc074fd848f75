/*
 * Stand-in for the Rollout SDK's freeze levels (missing from the bundled copy). Unfreezing at a
 * level releases flags frozen at that level or a higher one: UntilLaunch (setup) releases both,
 * UntilForeground (return to foreground) releases only UntilForeground flags.
 */
package io.rollout.client;

public enum Freeze {
    None(0),
    UntilLaunch(1),
    UntilForeground(2);

    private final int freeze;

    Freeze(int freeze) {
        this.freeze = freeze;
    }

    public int getFreeze() {
        return freeze;
    }
}
