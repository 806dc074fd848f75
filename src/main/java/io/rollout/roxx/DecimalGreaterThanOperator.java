package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * Pops two decimals, and if the first is greater than the second, pushes a true onto the stack
 */
final class DecimalGreaterThanOperator implements Operator {
    private ValueCompareExtensions valueCompareExtensions;

    DecimalGreaterThanOperator(ValueCompareExtensions valueCompareExtensions) {
        this.valueCompareExtensions = valueCompareExtensions;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        // The top of the stack is the left operand, so the result is true when it is greater than
        // the value beneath.
        Object value1 = stack.pop();
        Object value2 = stack.pop();
        boolean result;

        if ((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal)) {
            BigDecimal value1Dec = (BigDecimal) value1;
            BigDecimal value2Dec = (BigDecimal) value2;

            // BigDecimal.compareTo ignores scale, so 1.0 > 1.00 is false.
            result = value1Dec.compareTo(value2Dec) == 1;
        } else {
            // Always return false when we can't convert
            result = false;
        }
        stack.push(result);
    }
}
