package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * Pops two decimals, and if the first is greater than or equal to the second, pushes a true onto the stack
 */
final class DecimalGreaterOrEqualOperator implements Operator {
    private ValueCompareExtensions valueCompareExtensions;

    DecimalGreaterOrEqualOperator(ValueCompareExtensions valueCompareExtensions) {
        this.valueCompareExtensions = valueCompareExtensions;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        // The top of the stack is the left operand, so the result is true when it is greater than
        // or equal to the value beneath.
        Object value1 = stack.pop();
        Object value2 = stack.pop();

        boolean result;

        if ((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal)) {
            BigDecimal value1Dec = (BigDecimal) value1;
            BigDecimal value2Dec = (BigDecimal) value2;

            // BigDecimal.compareTo ignores scale, so 3.0 >= 3.00 is true.
            int compareResult = value1Dec.compareTo(value2Dec);
            result = compareResult == 1 || compareResult == 0;
        } else {
            // Always return false when we can't convert
            result = false;
        }

        stack.push(result);
    }
}
