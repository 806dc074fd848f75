package airplay.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cast.output.device.model.CastDevice;

import com.oz.eon.footballtv.R;
import com.oz.mobile.data.OZDataStore;
import com.oz.mobile.service.MDNSRunnable;
import com.oz.mobile.ui.OZMainActivity;
import com.oz.mobile.ui.list.OZOutputListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AirPlayReceiver;

/**
 * The output picker over AirPlay discovery: a receiver advertised on loopback is listed, chosen and
 * kept, and leaves the list when it stops advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlayDiscoveryTest {

    private static final String RECEIVER = "Living Room TV";

    private MDNSRunnable discovery;

    @After
    public void tearDown() throws Exception {
        AirPlayReceiver.stop();
        if (discovery != null) {
            discovery.shutdown();
        }
    }

    @Test
    public void receiverIsListedChosenKeptAndLeavesWhenItStops() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AirPlayReceiver.start(RECEIVER);
        discovery = new MDNSRunnable(activity.getString(R.string.mdns_bind_address));
        discovery.run();
        waitFor(true);
        CastDevice device = OZMainActivity.deviceMap.get(RECEIVER);
        assertEquals("127.0.0.1:" + AirPlayReceiver.PORT, device.getAddress() + ":" + device.getPort());

        ListView list = openPicker(activity);
        assertEquals(2, list.getCount());
        assertEquals("Local device", list.getItemAtPosition(0));
        assertEquals(RECEIVER, list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals(device, OZDataStore.getSelectedDevice());
        assertEquals(1, openPicker(activity).getCheckedItemPosition());

        AirPlayReceiver.stop();
        waitFor(false);
        list = openPicker(activity);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertNull(OZDataStore.getSelectedDevice());
    }

    /** Shows a new picker in place of the last one, as reopening it does. */
    private static ListView openPicker(FragmentActivity activity) {
        OZOutputListView picker = new OZOutputListView();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, picker).commitNow();
        return picker.getListView();
    }

    private static void waitFor(boolean listed) throws InterruptedException {
        for (int i = 0; i < 200 && OZMainActivity.deviceMap.containsKey(RECEIVER) != listed; i++) {
            Thread.sleep(100);
        }
        assertEquals(listed, OZMainActivity.deviceMap.containsKey(RECEIVER));
    }
}
