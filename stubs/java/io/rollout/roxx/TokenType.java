/*
 * Stand-in for the Rollout SDK's roxx token types (missing from the bundled copy). UNDEFINED is
 * also the value pushed for a missing property and the literal "undefined".
 */
package io.rollout.roxx;

public enum TokenType {
    UNDEFINED
}
