package io.fabric.sdk.android;

import android.app.Application;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FabricTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppStartsTwitterAndCrashlyticsThroughTheirInitialisationTasks() throws Exception {
        // Fabric is made once a process; the one of an earlier test lost its main-thread work with that test.
        Fabric.singleton = null;
        app.onCreate();
        final Fabric fabric = Fabric.singleton;
        assertEquals(new HashSet<Class<?>>(Arrays.asList(Twitter.class, Crashlytics.class)), fabric.kits.keySet());
        awaitOnMainThread(new Callable<Boolean>() {
            public Boolean call() {
                return fabric.initialized.get();
            }
        });
    }

    @Test
    public void aKitThatDeclinesToStartIsCancelledAndFabricStaysUninitialised() throws Exception {
        Fabric appFabric = Fabric.singleton;
        Fabric.singleton = null;
        try {
            final First declining = new First(false);
            final Second second = new Second(true);
            Fabric fabric = Fabric.with(app, declining, second);

            awaitOnMainThread(new Callable<Boolean>() {
                public Boolean call() {
                    return declining.steps.contains("cancelled") && second.steps.contains("post done");
                }
            });
            assertEquals(Arrays.asList("pre", "cancelled"), declining.steps);
            assertEquals(Arrays.asList("pre", "background off the main thread", "post done"), second.steps);
            assertFalse(fabric.initialized.get());
        } finally {
            Fabric.singleton = appFabric;
        }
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
