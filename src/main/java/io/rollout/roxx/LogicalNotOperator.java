/*
 * Negates the top stack value and pushes the result; the UNDEFINED token is read as false first,
 * so negating it pushes true.
 */
package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import java.util.Stack;

/**
 * Pops a Bool, negates it; pushes the result onto the stack.
 */
final class LogicalNotOperator implements Operator {

    private Parser parser;

    LogicalNotOperator(Parser parser) {
        this.parser = parser;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        Object poppedItem = stack.pop();
        // The Boolean check runs first, so only non-Boolean values reach the equals test.
        if (!(poppedItem instanceof Boolean) && poppedItem.equals(TokenType.UNDEFINED)) {
            poppedItem = false;
        }
        stack.push(!((Boolean) poppedItem));
    }
}
