/*
 * Pops a subject string, a pattern and an option-letter string, and pushes whether the pattern
 * matches anywhere in the subject.
 */
package io.rollout.roxx;

import io.rollout.context.EvaluationContext;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pops a String, a (String) regular expression and a set of flags, then puts a boolean of whether it matches onto the stack
 */
final class RegexMatchOperator implements Operator {

    private RegularExpressionExtensions regexExtensions;

    RegexMatchOperator(RegularExpressionExtensions regexExtensions) {
        this.regexExtensions = regexExtensions;
    }

    @Override
    public final void execute(Parser parser, Stack stack, EvaluationContext context) {
        // Pop order is subject, then pattern, then options, so the options are pushed first.
        Object matchString = stack.pop();
        Object regEx = stack.pop();
        Object regExOptions = stack.pop();

        // A non-String operand, null included, pushes false and skips compiling.
        if (!(matchString instanceof String) || !(regEx instanceof String) || !(regExOptions instanceof String)) {
            stack.push(false);
            return;
        }

        String matchStringStr = (String) matchString;
        String regExStr = (String) regEx;
        String regExOptionsStr = (String) regExOptions;

        int options = 0;
        // Each known letter ORs in one Pattern flag; other letters are ignored, and an empty
        // string leaves 0, the default flags.
        for (int i = 0; i < regExOptionsStr.length(); i++) {
            char option = regExOptionsStr.charAt(i);
            if (option == 'i') options |= Pattern.CASE_INSENSITIVE;
            if (option == 'x') options |= Pattern.COMMENTS;
            if (option == 's') options |= Pattern.DOTALL;
            if (option == 'm') options |= Pattern.MULTILINE;
            if (option == 'w') options |= Pattern.UNICODE_CASE;
        }

        Pattern regexPattern = Pattern.compile(regExStr, options);

        Matcher matcher = regexPattern.matcher(matchStringStr);
        // find, not matches, so a partial match counts: pattern "b" finds a match in "abc".
        boolean matches = matcher.find();
        stack.push(matches);
    }
}
