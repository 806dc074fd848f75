/*
 * Decides whether a seed's stable hash fraction lies inside a given range.
 */
package io.rollout.experiments.roxx;

import com.google.common.hash.Hashing;

import io.rollout.context.EvaluationContext;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Stack;

final class IsInPercentageRangeOperator implements Operator {

    private ExperimentsExtensions extensions;

    IsInPercentageRangeOperator(ExperimentsExtensions extensions) {
        this.extensions = extensions;
    }

    @Override
    public final void execute(final Parser parser, final Stack stack, final EvaluationContext ctx) {
        // Pop order is start, then end, then seed, so the range's start must be pushed last.
        final double start = ((BigDecimal) stack.pop()).doubleValue();
        final double end = ((BigDecimal) stack.pop()).doubleValue();
        String seed = (String) stack.pop();

        // Map the seed's unsigned 32-bit hash onto [0, 1)
        long hash = Hashing.murmur3_32().hashString(seed, Charset.forName("UTF-8")).asInt() & 0xFFFFFFFFL;
        double maxRange = (double) ((long) Math.pow((double) 2, (double) 32) - 1);
        double percentage = (double) hash / maxRange;

        if (percentage == 1) {
            percentage = 0;
        }

        // Half-open range [start, end). With start 0.2 and end 0.5, 0.2 passes and 0.5 fails, so
        // adjacent ranges such as [0.2, 0.5) and [0.5, 0.8) never both match one seed.
        stack.push(percentage >= start && percentage < end);
    }
}
