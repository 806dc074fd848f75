package io.rollout.flags;

import io.rollout.context.EvaluationContext;
import io.rollout.models.Experiment;
import io.rollout.models.ReportingValue;

/**
 * A class that holds a flag impression, the experiment related to the impression (if available)
 * and the context which the impression occurred in.
 */
public class Impression {
    /**
     * One evaluated flag value with its optional experiment and the context it was evaluated in.
     */
    private final ReportingValue value;
    private final Experiment experiment;
    private final EvaluationContext context;

    public Impression(ReportingValue value, Experiment experiment, EvaluationContext context) {
        this.value = value;
        this.experiment = experiment;
        this.context = context;
    }

    public ReportingValue getValue() {
        return value;
    }

    public Experiment getExperiment() {
        return experiment;
    }

    public EvaluationContext getContext() {
        return context;
    }
}
