package io.rollout.flags;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Optional;

import io.rollout.client.Freeze;
import io.rollout.roxx.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Freeze levels of a RoxFlag: a read value holds until an unfreeze at the flag's level or a lower
 * one (launch releases everything, the return to the foreground only UntilForeground flags).
 */
@RunWith(RobolectricTestRunner.class)
public class FreezeTest {

    private static RoxFlag flag(Freeze freeze) {
        RoxFlag flag = new RoxFlag(false, freeze);
        flag.setParser(new Parser());
        flag.setCondition(Optional.of("false"));
        return flag;
    }

    @Test
    public void eachFreezeLevelHoldsItsValueUntilTheMatchingUnfreeze() {
        RoxFlag none = flag(Freeze.None);
        RoxFlag untilForeground = flag(Freeze.UntilForeground);
        RoxFlag untilLaunch = flag(Freeze.UntilLaunch);
        for (RoxFlag flag : new RoxFlag[]{none, untilForeground, untilLaunch}) {
            assertEquals("false", flag.value());
            flag.setCondition(Optional.of("true"));
        }
        assertEquals("true", none.value());
        assertEquals("false", untilForeground.value());
        assertEquals("false", untilLaunch.peek());

        untilForeground.unfreeze(Freeze.UntilForeground);
        untilLaunch.unfreeze(Freeze.UntilForeground);
        assertEquals("true", untilForeground.value());
        assertEquals("false", untilLaunch.value());

        untilLaunch.unfreeze(Freeze.UntilLaunch);
        assertEquals("true", untilLaunch.value());
    }
}
