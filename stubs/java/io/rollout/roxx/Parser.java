/*
 * Stand-in for the Rollout SDK's roxx expression parser (missing from the bundled copy).
 *
 * An expression is a literal ("text" with backslash escapes, a number, true, false, undefined) or
 * a call name(arg, ...), nested freely. A call evaluates its arguments last to first onto one
 * stack, so the first argument is on top when its operator runs; the operator pops its operands
 * and pushes its result. Bad input (a syntax error, an unknown operator, operands of the wrong
 * type or number) evaluates to undefined.
 */
package io.rollout.roxx;

import io.rollout.context.EvaluationContext;
import io.rollout.logging.Logging;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class Parser {
    private final Map<String, Operator> operators = new ConcurrentHashMap<>();

    /**
     * Unlike the SDK's parser, roxx operators such as inArray and md5 are not registered, so any
     * expression that calls them evaluates to undefined.
     */
    public Parser() {
        addOperator("not", new LogicalNotOperator(this));
        addOperator("and", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                boolean first = truth(stack.pop());
                boolean second = truth(stack.pop());
                stack.push(first && second);
            }
        });
        addOperator("or", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                boolean first = truth(stack.pop());
                boolean second = truth(stack.pop());
                stack.push(first || second);
            }
        });
        addOperator("eq", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                stack.push(same(stack.pop(), stack.pop()));
            }
        });
        addOperator("ne", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                stack.push(!same(stack.pop(), stack.pop()));
            }
        });
        addOperator("ifThen", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                boolean condition = truth(stack.pop());
                Object then = stack.pop();
                Object otherwise = stack.pop();
                stack.push(condition ? then : otherwise);
            }
        });
        addOperator("isUndefined", new Operator() {
            @Override
            public void execute(Parser parser, Stack stack, EvaluationContext context) {
                stack.push(stack.pop() == TokenType.UNDEFINED);
            }
        });
        new ValueCompareExtensions(this).extend();
        new RegularExpressionExtensions(this).extend();
    }

    public void addOperator(String name, Operator operator) {
        operators.put(name, operator);
    }

    public EvaluationResult evaluateExpression(String expression, EvaluationContext context) {
        try {
            List<Object> tokens = tokenize(expression);
            int[] position = {0};
            Object tree = parse(tokens, position);
            if (position[0] != tokens.size()) {
                throw new IllegalArgumentException("unexpected " + tokens.get(position[0]));
            }
            Stack<Object> stack = new Stack<>();
            evaluate(tree, stack, context);
            if (stack.size() != 1) {
                throw new IllegalArgumentException("operands left over");
            }
            return new EvaluationResult(stack.pop());
        } catch (RuntimeException e) {
            Logging.getLogger().warn("Failed to evaluate " + expression, e);
            return new EvaluationResult(TokenType.UNDEFINED);
        }
    }

    /** A call in the tree. */
    private static final class Call {
        final String name;
        final List<Object> arguments = new ArrayList<>();

        Call(String name) {
            this.name = name;
        }
    }

    /** A name token, told apart from a string literal. */
    private static final class Name {
        final String text;

        Name(String text) {
            this.text = text;
        }
    }

    private static List<Object> tokenize(String expression) {
        List<Object> tokens = new ArrayList<>();
        int i = 0;
        while (i < expression.length()) {
            char ch = expression.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '(' || ch == ')' || ch == ',') {
                tokens.add(ch);
                i++;
            } else if (ch == '"') {
                StringBuilder text = new StringBuilder();
                i++;
                while (expression.charAt(i) != '"') {
                    char next = expression.charAt(i++);
                    if (next == '\\') {
                        next = expression.charAt(i++);
                        next = next == 'n' ? '\n' : next == 't' ? '\t' : next;
                    }
                    text.append(next);
                }
                tokens.add(text.toString());
                i++;
            } else if (ch == '-' || Character.isDigit(ch)) {
                int start = i++;
                while (i < expression.length() && (Character.isDigit(expression.charAt(i)) || expression.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new BigDecimal(expression.substring(start, i)));
            } else if (Character.isLetter(ch) || ch == '_') {
                int start = i++;
                while (i < expression.length() && (Character.isLetterOrDigit(expression.charAt(i)) || expression.charAt(i) == '_')) {
                    i++;
                }
                String word = expression.substring(start, i);
                tokens.add(word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                        : word.equals("undefined") ? TokenType.UNDEFINED : new Name(word));
            } else {
                throw new IllegalArgumentException("unexpected character " + ch);
            }
        }
        return tokens;
    }

    private static Object parse(List<Object> tokens, int[] position) {
        Object token = tokens.get(position[0]++);
        if (token instanceof Character) {
            throw new IllegalArgumentException("unexpected " + token);
        }
        if (!(token instanceof Name)) {
            return token;
        }
        Call call = new Call(((Name) token).text);
        expect(tokens, position, '(');
        if (tokens.get(position[0]).equals(')')) {
            position[0]++;
            return call;
        }
        while (true) {
            call.arguments.add(parse(tokens, position));
            Object separator = tokens.get(position[0]++);
            if (separator.equals(')')) {
                return call;
            }
            if (!separator.equals(',')) {
                throw new IllegalArgumentException("expected , or ) but found " + separator);
            }
        }
    }

    private static void expect(List<Object> tokens, int[] position, char expected) {
        if (!tokens.get(position[0]++).equals(expected)) {
            throw new IllegalArgumentException("expected " + expected);
        }
    }

    private void evaluate(Object node, Stack<Object> stack, EvaluationContext context) {
        if (!(node instanceof Call)) {
            stack.push(node);
            return;
        }
        Call call = (Call) node;
        Operator operator = operators.get(call.name);
        if (operator == null) {
            throw new IllegalArgumentException("unknown operator " + call.name);
        }
        for (int i = call.arguments.size() - 1; i >= 0; i--) {
            evaluate(call.arguments.get(i), stack, context);
        }
        operator.execute(this, stack, context);
    }

    /** Booleans as they are, undefined as false; anything else is a type error. */
    private static boolean truth(Object value) {
        return value != TokenType.UNDEFINED && (Boolean) value;
    }

    private static boolean same(Object first, Object second) {
        if (first instanceof BigDecimal && second instanceof BigDecimal) {
            return ((BigDecimal) first).compareTo((BigDecimal) second) == 0;
        }
        return first.equals(second);
    }
}
