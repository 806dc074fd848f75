/*
 * Tests whether a target group id appears in the persisted paired links.
 */
package io.rollout.experiments.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.util.Stack;

final class IsTargetGroupPairedOperator implements Operator {

    private ExperimentsExtensions extensions;

    IsTargetGroupPairedOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {

        final String segmentId = (String) stack.pop();
        // Pushes a Boolean, false for any id not in the stored list.
        stack.push(extensions.targetGroupLinks.isTargetGroupLinkPairedWith(segmentId));
    }
}
