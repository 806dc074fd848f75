/*
 * Holds two evaluation contexts, primary and secondary, as one context; it only stores them.
 */
package io.rollout.context;

public class MergedContext implements EvaluationContext {
    EvaluationContext primary;
    EvaluationContext secondary;

    public MergedContext(EvaluationContext primary, EvaluationContext secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
