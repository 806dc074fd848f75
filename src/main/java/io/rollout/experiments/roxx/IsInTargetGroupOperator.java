/*
 * Tests whether the current context satisfies a target group's condition, looked up by id.
 */
package io.rollout.experiments.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.flags.models.TargetGroupModel;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.util.Stack;

final class IsInTargetGroupOperator implements Operator {

    private ExperimentsExtensions extensions;

    IsInTargetGroupOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {

        final String targetGroupId = (String) stack.pop();
        final TargetGroupModel targetGroup = extensions.targetGroups.getTargetGroupById(targetGroupId);
        // An unknown id evaluates to false instead of failing.
        if (targetGroup == null) {
            stack.push(false);
            return;
        }

        // The group's condition is evaluated as a nested expression with the same parser and
        // context, then reduced to a boolean.
        stack.push(parser.evaluateExpression(targetGroup.getCondition(), ctx).boolValue().booleanValue());
    }
}
