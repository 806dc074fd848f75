/*
 * Starts the Rollout SDK as the app does, against RolloutServer, and checks flag values,
 * impressions, frozen reads, overrides and the SDK's developer screens. setUp clears the static
 * instances of Rox and Core by reflection and fixes the device's ANDROID_ID, so every test
 * launches from scratch and impressions can be matched to that id. tearDown stops the server.
 * Tests that need the remote configuration start the server before launch and poll until the
 * flag's value arrives. Reflection also reaches the client's FeatureFlagsSetter, to read fetched
 * values and to set overrides directly.
 */
package io.rollout.android;

import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.util.featureFlags.OZCDNFeatureFlagsContainer;
import com.oz.mobile.util.featureFlags.OZFeaturesFeatureFlagsContainter;

import io.rollout.android.activities.FlagsListActivity;
import io.rollout.android.activities.TargetGroupDialogActivity;
import io.rollout.android.activities.TestDeviceDialogActivity;
import io.rollout.client.Client;
import io.rollout.client.Core;
import io.rollout.flags.FeatureFlagsSetter;
import io.rollout.flags.RoxFlag;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.RolloutServer;

/**
 * The Rollout SDK as OZApp joins it (both containers registered, then Rox.setup), against the
 * stand-in Rollout servers; and its developer screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RoxTest {

    /**
     * The namespace given in register followed by the container's field name; overrides and
     * impressions use this key.
     */
    private static final String FLAG = "features.newAndroidFeed";
    /**
     * The container instance that launch registers, so this is the flag Rox configures.
     */
    private final RoxFlag newAndroidFeed = OZFeaturesFeatureFlagsContainter.getInstance().newAndroidFeed;

    @Before
    public void setUp() throws Exception {
        // Rox and Core keep their instance in statics: forget the previous test's launch.
        set(Rox.class, "instance", null);
        set(Core.class, "instance", null);
        set(Core.class, "client", null);
        // Impressions carry this id as distinctId, which impressionOf matches on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        // Stops the server so the next test decides for itself whether one runs.
        RolloutServer.stop();
    }

    /** What OZApp.init does. */
    private static void launch() {
        // Registration comes before setup, as in the app, under the namespaces that prefix flag
        // names such as FLAG.
        Rox.register("cdn", OZCDNFeatureFlagsContainer.getInstance());
        Rox.register("features", OZFeaturesFeatureFlagsContainter.getInstance());
        Rox.setup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setupFetchesTheConfigurationAndTheFlagTakesTheServersValue() throws Exception {
        RolloutServer.start();
        launch();

        // The configuration arrives later, so peek is polled until it reports the server's value.
        waitFor("the configuration", () -> "true".equals(newAndroidFeed.peek()));
        assertTrue(newAndroidFeed.isEnabled());
    }

    @Test
    public void readingAFlagSendsAnImpressionToTheAnalyticsServer() throws Exception {
        RolloutServer.start();
        launch();
        waitFor("the configuration", () -> "true".equals(newAndroidFeed.peek()));

        // Reading the flag is what produces the impression.
        newAndroidFeed.isEnabled();

        // Impressions reach the server later, so its list is polled until one for this flag and
        // device appears.
        waitFor("the impression", () -> impressionOf(FLAG) != null);
        JSONObject impression = impressionOf(FLAG);
        // Besides the value, the impression names the experiment, carries the app's Rollout key
        // and is typed IMPRESSION.
        assertEquals("true", impression.getString("value"));
        assertEquals("new-android-feed", impression.getString("experimentId"));
        assertEquals("YOUR_ROLLOUT_APP_KEY", impression.getString("rolloutKey"));
        assertEquals("IMPRESSION", impression.getString("type"));
    }

    @Test
    public void aReadValueStaysFrozenUntilTheAppReturnsToTheForeground() throws Exception {
        // No server runs yet, so the flag is read once on its default, false.
        launch();
        assertFalse(newAndroidFeed.isEnabled());

        RolloutServer.start();
        // The fetched value reaches the setter, yet the flag keeps returning what it already read.
        Core.fetch();
        waitFor("the fetched configuration", () -> "true".equals(setter().getExperimentValue(FLAG, null)));
        assertFalse(newAndroidFeed.isEnabled());

        // Pausing and stopping one activity, then starting another, brings the app back to the
        // foreground, which releases the frozen value.
        ActivityController<FlagsListActivity> first = Robolectric.buildActivity(FlagsListActivity.class).setup();
        first.pause().stop();
        Robolectric.buildActivity(FlagsListActivity.class).setup();

        assertTrue(newAndroidFeed.isEnabled());
    }

    @Test
    public void anOverrideBeatsTheConfigurationUntilItIsCleared() throws Exception {
        RolloutServer.start();
        launch();
        waitFor("the configuration", () -> "true".equals(newAndroidFeed.peek()));
        assertTrue(newAndroidFeed.isEnabled());

        // An override on the same key beats the fetched true at once.
        setter().getOverrides().setOverride(FLAG, "false");
        assertFalse(newAndroidFeed.isEnabled());

        // Clearing it falls back to the configuration value.
        setter().getOverrides().clearOverride(FLAG);
        assertTrue(newAndroidFeed.isEnabled());
    }

    @Test
    public void flagsScreenListsFlagsByNamespaceOverridesThemAcrossRestartsAndResetsAll() throws Exception {
        launch();
        FlagsListActivity activity = Robolectric.buildActivity(FlagsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.flagList);
        ListAdapter adapter = list.getAdapter();

        // The adapter mixes namespace separator rows with flag rows; this finds the features
        // separator, whose next row is FLAG.
        int separator = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("features".equals(adapter.getItem(i))) {
                separator = i;
            }
        }
        // Separator rows use view type 1.
        assertEquals(1, adapter.getItemViewType(separator));
        assertEquals(FLAG, adapter.getItem(separator + 1));
        View row = adapter.getView(separator + 1, null, list);
        // The row title is built from the flag's name and ends with a space.
        assertEquals("New Android Feed ", ((TextView) row.findViewById(R.id.flagListText)).getText().toString());
        Button value = row.findViewById(R.id.flagValueButton);
        // No server runs here, so the button shows the default false.
        assertEquals("false", value.getText().toString());

        value.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Three values are offered; index 1 picks true.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        row = adapter.getView(separator + 1, null, list);
        assertEquals("true", ((Button) row.findViewById(R.id.flagValueButton)).getText().toString());
        // The subtext keeps the fetched value shown beside the override.
        assertEquals("Overriding original value: false",
                ((TextView) row.findViewById(R.id.flagListSubtext)).getText().toString());

        // The app starts again: the override is still there.
        setUp();
        launch();
        // setUp clears only the statics and the device id, so the override is kept outside them
        // and still applies after a new launch.
        assertTrue(newAndroidFeed.isEnabled());

        activity = Robolectric.buildActivity(FlagsListActivity.class).setup().get();
        // PopupMenu only supplies a Menu for the screen to fill with its options.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // The first option resets every override, returning the flag to false.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertFalse(newAndroidFeed.isEnabled());
    }

    @Test
    public void targetGroupDialogBroadcastsTheAnswer() {
        // The name in this extra goes into the dialog title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetGroupDialogActivity.class)
                .putExtra("targetGroupName", "Beta");
        Robolectric.buildActivity(TargetGroupDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Beta Target Group", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> broadcasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Confirming sends the targetGroupResultYes action; only the latest broadcast is checked.
        assertEquals("io.rollout.android.activities.targetGroupResultYes", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void testDeviceDialogShowsThePairingResult() {
        // isEnabled true picks the success title; false picks the error title and shows the error
        // extra as the message.
        Intent paired = new Intent(RuntimeEnvironment.getApplication(), TestDeviceDialogActivity.class)
                .putExtra("isEnabled", true);
        Robolectric.buildActivity(TestDeviceDialogActivity.class, paired).setup();
        assertEquals("Device Paired Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Intent failed = new Intent(RuntimeEnvironment.getApplication(), TestDeviceDialogActivity.class)
                .putExtra("isEnabled", false).putExtra("error", "Device not found");
        Robolectric.buildActivity(TestDeviceDialogActivity.class, failed).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pairing Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Device not found", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Returns the first impression for the flag and this device id, or null while none has
     * arrived, which is what waitFor polls on.
     */
    private static JSONObject impressionOf(String flag) throws Exception {
        for (JSONObject impression : RolloutServer.getImpressions()) {
            if (flag.equals(impression.getString("flag")) && "device-1".equals(impression.getString("distinctId"))) {
                return impression;
            }
        }
        return null;
    }

    /**
     * Reads Core's static client, then that client's featureFlagsSetter; it needs launch to have
     * set the client first.
     */
    private static FeatureFlagsSetter setter() throws Exception {
        Field client = Core.class.getDeclaredField("client");
        client.setAccessible(true);
        Field setter = Client.class.getDeclaredField("featureFlagsSetter");
        setter.setAccessible(true);
        return (FeatureFlagsSetter) setter.get(client.get(null));
    }

    /**
     * Sets a field whatever its access; the null receiver means only static fields can be set this
     * way.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
