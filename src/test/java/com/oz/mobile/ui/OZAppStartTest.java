/*
 * Checks the app's start under Robolectric with OZApp as the application: the feature flag
 * containers are in place, and the intro shows its text and routes its two buttons. A token kept
 * in preferences takes the intro straight through sign-in to the main screen, whose home feed then
 * loads. Each test starts ApiServer and clears OZDataSingleton2; the class drops the realtime
 * connection and stops the server at the end.
 */
package com.oz.mobile.ui;

import static com.oz.mobile.TestHelper.fragment;
import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.OZApp;
import com.oz.mobile.ui.list.OZHomeListView;
import com.oz.mobile.util.OZPusherManager;
import com.oz.mobile.util.featureFlags.OZFeaturesFeatureFlagsContainter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/**
 * The app's start: OZApp's start-up, the intro for a new user, and the main screen with its first
 * page for a user with a stored token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OZApp.class, qualifiers = "w360dp-h640dp")
public class OZAppStartTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        OZDataSingleton2.getInstance().clearData();
    }

    @AfterClass
    public static void stopServer() {
        OZPusherManager.INSTANCE.disconnect();
        ApiServer.stop();
    }

    @Test
    public void newUserSeesTheIntroWithItsWaysOn() {
        // OZApp registered the flag containers under their namespaces on start
        assertEquals("features.newAndroidFeed", OZFeaturesFeatureFlagsContainter.getInstance().newAndroidFeed.getName());

        OZIntroActivity intro = Robolectric.buildActivity(OZIntroActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.intro_text),
                ((TextView) intro.findViewById(R.id.intro_text)).getText().toString());

        // getNextStartedActivity takes the recorded intent out, so once the sign-in click is
        // checked, the next assertion sees only the skip button's launch.
        intro.findViewById(R.id.intro_sign_in).performClick();
        assertEquals(OZLoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.intro_skip).performClick();
        assertEquals(OZMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenLeadsToTheMainScreenWhoseFirstPageShowsTheHomeFeed() throws Exception {
        String token = OZAPI2.createAccessToken("alex@example.com", "goal2026");
        // commit writes synchronously, so the token is in preferences before initAPI runs and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ACCESS_TOKEN", token).commit();
        // as OZApp.onCreate does at a start
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");

        final OZIntroActivity intro = Robolectric.buildActivity(OZIntroActivity.class).setup().get();
        // The intro checks the stored session through the server and finishes once it is valid, so
        // its finish is awaited.
        waitFor("the session", () -> intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(OZMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alex", OZDataSingleton2.getInstance().getUser().getFirstName());

        // The main screen is built from the intent the intro started, with its extras.
        ActivityController<OZMainActivity> controller = Robolectric.buildActivity(OZMainActivity.class, next).setup();
        OZMainActivity main = controller.get();
        OZHomeListView home = fragment(main, OZHomeListView.class);
        final RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.recycler_list);
        // the navigation header and the home feed's cards
        waitFor("the home feed", () -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, home.getView().findViewById(R.id.loading_error_layout).getVisibility());
        // This class keeps no controller list, so the main screen is destroyed here by hand.
        controller.pause().stop().destroy();
    }
}
