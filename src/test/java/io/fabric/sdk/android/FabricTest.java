package io.fabric.sdk.android;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FabricTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierStart() {
        Fabric.singleton = null;
    }

    @Test
    public void withStartsEachKitThroughItsTaskAndReportsSuccessOnceAllAreDone() throws Exception {
        final First first = new First(true);
        Second second = new Second(true);
        final Fabric fabric = Fabric.with(app, first, second);

        Map<Class<? extends Kit>, Kit> expected = new HashMap<>();
        expected.put(First.class, first);
        expected.put(Second.class, second);
        assertEquals(expected, fabric.kits);
        awaitOnMainThread(new Callable<Boolean>() {
            public Boolean call() {
                return fabric.initialized.get();
            }
        });
        assertEquals(Arrays.asList("pre", "background off the main thread", "post done"), first.steps);
        assertEquals(first.steps, second.steps);
        assertSame(app, first.getContext());
        assertSame(fabric, Fabric.with(app, new First(true)));
    }

    @Test
    public void aKitThatDeclinesToStartIsCancelledAndFabricStaysUninitialised() throws Exception {
        final First declining = new First(false);
        final Second second = new Second(true);
        Fabric fabric = Fabric.with(app, declining, second);

        awaitOnMainThread(new Callable<Boolean>() {
            public Boolean call() {
                return declining.steps.contains("cancelled") && second.steps.contains("post done");
            }
        });
        assertEquals(Arrays.asList("pre", "cancelled"), declining.steps);
        assertFalse(fabric.initialized.get());
    }

    private static void awaitOnMainThread(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    static class First extends Kit<String> {
        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        private final boolean start;

        First(boolean start) {
            this.start = start;
        }

        @Override
        protected boolean onPreExecute() {
            steps.add("pre");
            return start;
        }

        @Override
        protected String doInBackground() {
            steps.add(Looper.myLooper() == Looper.getMainLooper() ? "background on the main thread"
                    : "background off the main thread");
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            steps.add("post " + result);
        }

        @Override
        protected void onCancelled(String result) {
            steps.add("cancelled");
        }

        @Override
        public String getIdentifier() {
            return getClass().getSimpleName();
        }
    }

    static class Second extends First {
        Second(boolean start) {
            super(start);
        }
    }
}
