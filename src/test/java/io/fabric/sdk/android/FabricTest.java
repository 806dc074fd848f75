/*
 * Checks that the application's onCreate sets up Fabric with exactly the Twitter and Crashlytics
 * kits and that their initialisation tasks finish. The static singleton is cleared first so
 * onCreate builds a new instance, whose initialized flag is then polled until it turns true.
 */
package io.fabric.sdk.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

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
        // Initialisation finishes later, so the flag is polled instead of read once.
        waitFor("the kits' initialisation", () -> fabric.initialized.get());
    }
}
