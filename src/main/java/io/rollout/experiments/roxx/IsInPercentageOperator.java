/*
 * Decides whether a seed falls within a given probability by hashing it into a stable fraction.
 */
package io.rollout.experiments.roxx;

import com.google.common.hash.Hashing;

import io.rollout.context.EvaluationContext;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Stack;

final class IsInPercentageOperator implements Operator {

    private ExperimentsExtensions extensions;

    IsInPercentageOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {
        // The probability must be on top of the stack with the seed beneath it, and it must be a
        // BigDecimal or the cast fails.
        final double probability = ((BigDecimal) stack.pop()).doubleValue();
        String seed = (String) stack.pop();

        // Map the seed's unsigned 32-bit hash onto [0, 1)
        long hash = Hashing.murmur3_32().hashString(seed, Charset.forName("UTF-8")).asInt() & 0xFFFFFFFFL;
        // The divisor is 4294967295, so hash 0 gives 0 and the top hash gives exactly 1.
        double maxRange = (double) ((long) Math.pow((double) 2, (double) 32) - 1);
        double percentage = (double) hash / maxRange;

        if (percentage == 1) {
            percentage = 0;
        }

        // Inclusive bound: hash 2147483648 gives about 0.5000000001, which fails against 0.5,
        // while a percentage of 0 passes even when the probability is 0.
        stack.push(percentage <= probability);
    }
}
