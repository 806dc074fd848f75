/*
 * Stand-in for the Rollout SDK's roxx result (missing from the bundled copy).
 */
package io.rollout.roxx;

import java.math.BigDecimal;

public class EvaluationResult {
    private final Object value;

    public EvaluationResult(Object value) {
        this.value = value;
    }

    /** Strings as they are, booleans and numbers as text, null when undefined. */
    public String stringValue() {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value instanceof Boolean ? value.toString() : null;
    }

    /** Booleans as they are, anything else false. */
    public Boolean boolValue() {
        return value instanceof Boolean ? (Boolean) value : Boolean.FALSE;
    }
}
