package io.rollout.roxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.rollout.experiments.roxx.ExperimentsExtensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The roxx parser that evaluates the configuration's conditions, with the experiment operators
 * Client registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static Parser parser() {
        Parser parser = new Parser();
        new ExperimentsExtensions(parser, null, null, null, null).extend();
        return parser;
    }

    private static EvaluationResult eval(String expression) {
        return parser().evaluateExpression(expression, null);
    }

    @Test
    public void operatorsTakeTheirArgumentsInOrderAndNest() {
        assertTrue(eval("and(gt(5, 3), not(eq(\"a\", \"b\")))").boolValue());
        assertFalse(eval("or(lt(5, 3), lte(4, 3.99))").boolValue());
        assertEquals("yes", eval("ifThen(gte(2.0, 2), \"yes\", \"no\")").stringValue());
        assertEquals("exp.device", eval("mergeSeed(\"exp\", \"device\")").stringValue());
        assertTrue(eval("match(\"Hello\", \"^hel\", \"i\")").boolValue());
        assertTrue(eval("isUndefined(undefined)").boolValue());
        assertTrue(eval("not(undefined)").boolValue());
        assertFalse(eval("lt(\"1\", 2)").boolValue());
    }

    @Test
    public void versionsCompareByVersionOrder() {
        assertTrue(eval("semverGt(\"1.10.0\", \"1.9.2\")").boolValue());
        assertTrue(eval("semverGt(\"1.0\", \"1.0-alpha\")").boolValue());
        assertTrue(eval("semverGte(\"1.0-rc\", \"1.0-alpha\")").boolValue());
        assertTrue(eval("semverEq(\"1.0\", \"1.0.0\")").boolValue());
        assertFalse(eval("semverGte(\"1.0-alpha\", \"1.0\")").boolValue());
    }

    @Test
    public void badInputIsUndefined() {
        for (String bad : new String[]{"unknownOp(1)", "and(true, true", "eq(\"a\", \"b", "not(true, false)",
                "and(true)", "gt(1, 2) true", "", "not(\"text\")", "1.2.3"}) {
            EvaluationResult result = eval(bad);
            assertNull(bad, result.stringValue());
            assertFalse(bad, result.boolValue());
        }
    }

    @Test
    public void percentageBucketsAreStableAndSpreadEvenly() {
        int inHalf = 0;
        for (int device = 0; device < 1000; device++) {
            String seed = "mergeSeed(\"exp\", \"device-" + device + "\")";
            boolean inPercentage = eval("isInPercentage(0.5, " + seed + ")").boolValue();
            assertEquals(inPercentage, parser().evaluateExpression("isInPercentage(0.5, " + seed + ")", null).boolValue());
            assertEquals(inPercentage, eval("isInPercentageRange(0, 0.5, " + seed + ")").boolValue());
            assertEquals(!inPercentage, eval("isInPercentageRange(0.5, 1, " + seed + ")").boolValue());
            inHalf += inPercentage ? 1 : 0;
        }
        assertTrue("in half: " + inHalf, inHalf > 440 && inHalf < 560);
        assertTrue(eval("isInPercentage(1, \"any\")").boolValue());
        assertFalse(eval("isInPercentageRange(0.3, 0.3, \"any\")").boolValue());
    }
}
