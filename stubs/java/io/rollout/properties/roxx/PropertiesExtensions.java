/*
 * Stand-in for the Rollout SDK's "property" operator (missing from the bundled copy): pushes the
 * named custom property's value, numbers (INT) as BigDecimal so the numeric comparisons see them,
 * versions and strings as String, and undefined when the property is missing or unreadable.
 */
package io.rollout.properties.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.properties.CustomPropertiesRepository;
import io.rollout.properties.CustomProperty;
import io.rollout.roxx.Operator;
import io.rollout.roxx.Parser;
import io.rollout.roxx.TokenType;

import java.math.BigDecimal;
import java.util.Stack;

public class PropertiesExtensions {
    private final Parser parser;
    private final CustomPropertiesRepository properties;

    public PropertiesExtensions(Parser parser, CustomPropertiesRepository properties) {
        this.parser = parser;
        this.properties = properties;
    }

    public void extend() {
        parser.addOperator("property", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                CustomProperty<?> property = properties.getCustomProperty((String) stack.pop());
                Object value = property == null ? null : property.getValue();
                if (value == null) {
                    stack.push(TokenType.UNDEFINED);
                } else if (property.getType() == CustomProperty.Type.INT) {
                    try {
                        stack.push(new BigDecimal(value.toString()));
                    } catch (NumberFormatException e) {
                        stack.push(TokenType.UNDEFINED);
                    }
                } else {
                    stack.push(value.toString());
                }
            }
        });
    }
}
