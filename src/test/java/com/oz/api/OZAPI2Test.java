/*
 * Before each test the local API server is started, the shared data singleton is cleared and
 * OZAPI2 is initialised on the Robolectric application, so no token or user carries over between
 * tests; the server is stopped once, after all tests.
 */
package com.oz.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * The error path of OZAPI2 that no screen test takes: a token the stand-in API server refuses. The
 * API jobs themselves go through OZAPI2 in the screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OZAPI2Test {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        OZDataSingleton2.getInstance().clearData();
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");
    }

    @AfterClass
    public static void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void badTokenIsRefused() {
        OZDataSingleton2.getInstance().setAccessToken("not-a-token");

        // A refused token makes authenticateUser return false and leaves no user, with the session
        // anonymous.
        assertFalse(OZAPI2.authenticateUser());
        assertNull(OZDataSingleton2.getInstance().getUser());
        assertTrue(OZDataSingleton2.getInstance().getIsAnonymous());
        // Once authentication has failed, an authenticated call such as likeCard also reports
        // failure.
        assertFalse(OZAPI2.likeCard("moments", "m1"));
    }
}
