package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import org.apache.maven.artifact.versioning.ComparableVersion;

import java.util.Stack;

/**
 * Pushes a true if the two versions popped from the stack are not equal
 */
final class VersionNotEqualOperator implements Operator {
    private ValueCompareExtensions valueCompareExtensions;

    VersionNotEqualOperator(ValueCompareExtensions valueCompareExtensions) {
        this.valueCompareExtensions = valueCompareExtensions;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        Object value1 = stack.pop();
        Object value2 = stack.pop();

        boolean result;

        // A non-string operand gives false, so two non-versions are never reported as not equal.
        if (!(value1 instanceof String) || !(value2 instanceof String)) {
            // Always return false when we can't convert
            result = false;
        } else {
            // Treat string inputs as versions
            ComparableVersion version1 = new ComparableVersion((String) value1);
            ComparableVersion version2 = new ComparableVersion((String) value2);
            // Equality is that of ComparableVersion, not plain string equality.
            result = !version1.equals(version2);
        }
        stack.push(result);
    }
}
