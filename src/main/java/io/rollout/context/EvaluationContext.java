package io.rollout.context;

/**
 * Used for evaluating Flag values. The Evaluation Context defines at run time which Flag value to
 * give out.
 */
public interface EvaluationContext {}
