/*
 * Runs the main activity under Robolectric with a receiver already advertising, then drives the
 * output picker through listing, selecting, keeping and removing it. The receiver starts before
 * the activity so the discovery the activity starts can find it. waitFor polls the static
 * OZMainActivity.deviceMap because the listing arrives after setup returns. tearDown stops the
 * receiver and winds the activity down.
 */
package airplay.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import cast.output.device.model.CastDevice;

import com.oz.eon.footballtv.R;
import com.oz.mobile.data.OZDataStore;
import com.oz.mobile.ui.OZMainActivity;
import com.oz.mobile.ui.list.OZOutputListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.oz.mobile.TestHelper.page;

import stubserver.AirPlayReceiver;

/**
 * The output picker of the main screen over its AirPlay discovery: a receiver advertised on loopback
 * is listed, chosen and kept, and leaves the list when it stops advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlayDiscoveryTest {

    private static final String RECEIVER = "Living Room TV";

    private ActivityController<OZMainActivity> main;

    @After
    public void tearDown() throws Exception {
        AirPlayReceiver.stop();
        main.pause().stop().destroy();
    }

    @Test
    public void receiverIsListedChosenKeptAndLeavesWhenItStops() throws Exception {
        AirPlayReceiver.start(RECEIVER);
        // the main screen starts the discovery
        main = Robolectric.buildActivity(OZMainActivity.class).setup();
        OZMainActivity activity = main.get();
        waitFor(true);
        CastDevice device = OZMainActivity.deviceMap.get(RECEIVER);

        ListView list = openPicker(activity);
        // Row 0 is always the local device, so one receiver gives two rows.
        assertEquals(2, list.getCount());
        assertEquals("Local device", list.getItemAtPosition(0));
        assertEquals(RECEIVER, list.getItemAtPosition(1));
        // Clicking row 1 must store exactly the device object the discovery put in deviceMap.
        list.performItemClick(null, 1, 1);
        assertEquals(device, OZDataStore.getSelectedDevice());
        // A rebuilt picker must show the stored choice as checked.
        assertEquals(1, openPicker(activity).getCheckedItemPosition());

        AirPlayReceiver.stop();
        waitFor(false);
        list = openPicker(activity);
        // With the receiver gone only the local row remains, and choosing it clears the stored
        // device to null.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertNull(OZDataStore.getSelectedDevice());
    }

    /** Opens the picker's page anew, coming from the first page. */
    private static ListView openPicker(OZMainActivity activity) {
        // Visiting the home page first makes the picker's page be built again, so it shows the
        // current devices.
        page(activity, R.id.main_pager, com.oz.mobile.ui.list.OZHomeListView.class);
        return page(activity, R.id.main_pager, OZOutputListView.class).getListView();
    }

    private static void waitFor(boolean listed) throws InterruptedException {
        // Waits at most 200 × 100 ms, 20 seconds, and leaves as soon as the presence matches; the
        // assert after it turns a timeout into a failure.
        for (int i = 0; i < 200 && OZMainActivity.deviceMap.containsKey(RECEIVER) != listed; i++) {
            Thread.sleep(100);
        }
        assertEquals(listed, OZMainActivity.deviceMap.containsKey(RECEIVER));
    }
}
