/*
 * Resolves a flag's value inside an expression by name, as a string.
 */
package io.rollout.experiments.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.util.Stack;

final class FlagValueOperator implements Operator {

    private ExperimentsExtensions extensions;

    FlagValueOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {

        final String flagName = (String) stack.pop();

        // The registered flag is tried first, and its evaluation records an impression. Next comes
        // the experiment condition for that name. With neither, the string "false" is pushed, so
        // the operator always pushes a value.
        String flagValue = extensions.flagsRepository.getValueForFeatureFlagByName(flagName, ctx);
        if (flagValue == null) {
            flagValue = extensions.flagsSetter.getExperimentValue(flagName, ctx);
            if (flagValue == null) {
                flagValue = "false";
            }
        }

        stack.push(flagValue);
    }
}
