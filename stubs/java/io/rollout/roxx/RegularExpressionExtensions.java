/*
 * Stand-in for the Rollout SDK's regular expression operator registration (missing from the
 * bundled copy): match(subject, pattern, flags).
 */
package io.rollout.roxx;

public class RegularExpressionExtensions {
    private final Parser parser;

    public RegularExpressionExtensions(Parser parser) {
        this.parser = parser;
    }

    public void extend() {
        parser.addOperator("match", new RegexMatchOperator(this));
    }
}
