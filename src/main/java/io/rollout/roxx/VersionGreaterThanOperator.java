package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import org.apache.maven.artifact.versioning.ComparableVersion;

import java.util.Stack;

/**
 * Pops two versions, and if the first is greater than the second, pushes a true onto the stack
 */
final class VersionGreaterThanOperator implements Operator {

    private ValueCompareExtensions valueCompareExtensions;

    VersionGreaterThanOperator(ValueCompareExtensions valueCompareExtensions) {
        this.valueCompareExtensions = valueCompareExtensions;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        // The top of the stack is the left operand, so the result is true when it is greater than
        // the value beneath.
        Object value1 = stack.pop();
        Object value2 = stack.pop();
        boolean result;

        // Both operands must be strings; numbers or booleans give false.
        if (!(value1 instanceof String) || !(value2 instanceof String)) {
            // Always return false when we can't convert
            result = false;
        } else {
            // Treat string inputs as versions
            ComparableVersion version1 = new ComparableVersion((String) value1);
            ComparableVersion version2 = new ComparableVersion((String) value2);
            result = version1.compareTo(version2) > 0;
        }

        stack.push(result);
    }
}
