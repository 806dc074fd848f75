/*
 * Joins two stack strings into one dotted seed for the percentage operators.
 */
package io.rollout.experiments.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.util.Stack;

final class MergeSeedOperator implements Operator {

    private ExperimentsExtensions extensions;

    MergeSeedOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {
        String s1 = (String) stack.pop();
        String s2 = (String) stack.pop();
        // The value popped first comes first, so popping "x" then "y" pushes "x.y".
        final String result = String.format("%s.%s", s1, s2);
        stack.push(result);
    }
}
