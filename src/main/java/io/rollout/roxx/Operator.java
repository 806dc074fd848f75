/*
 * Contract for one evaluation step: reads and rewrites the value stack.
 */
package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import java.util.Stack;

public interface Operator {
    void execute(Parser parser, Stack values, EvaluationContext context);
}
