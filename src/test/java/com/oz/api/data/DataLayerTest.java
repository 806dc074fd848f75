/*
 * Feeds hand-written JSON bodies through the data classes' parse methods and checks the fields the
 * screens read, with OZResponseData built directly from a status code, body and reason, so no
 * server is needed. CHANNEL is shared by the list test and the parcel test, so changing its fields
 * affects both.
 */
package com.oz.api.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.oz.api.OZResponseData;
import com.oz.api.util.OZDateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data classes as OZAPI2 and the screens use them: list and error responses, the schedule, and
 * Parcel round trips as Intents carry them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * A priced channel that is neither purchased nor playable, with a reason, a creation time and
     * a schedule link, the fields the parcel test compares after its round trip.
     */
    private static final String CHANNEL = "{\"id\":\"c1\",\"name\":\"Club One\",\"genres\":[\"Football\"],"
            + "\"createdAt\":\"2026-12-01T10:00:00Z\",\"price\":{\"amount\":4.99,\"currency\":\"EUR\",\"symbol\":\"€\"},"
            + "\"_userInfo\":{\"purchased\":false,\"isPlayable\":false,\"playbackDisabledReason\":\"Not purchased\"},"
            + "\"_links\":{\"schedule\":\"http://127.0.0.1:8556/channels/c1/schedule\"}}";

    @Test
    public void channelListResponseIsParsedAndKeepsItsPagingLink() {
        Channels channels = new Channels();
        // The next-page link is set before parsing and must survive it, so parse fills the list
        // without clearing the paging link.
        channels.setNextUrl("http://127.0.0.1:8556/portal?page=2");
        channels.parse(new OZResponseData(200, "{\"data\":[" + CHANNEL + "]}", "OK"));

        assertEquals(1, channels.getChannels().size());
        Channel channel = channels.getChannels().get(0);
        assertEquals("Club One", channel.getName());
        assertEquals("http://127.0.0.1:8556/channels/c1/schedule", channel.getLinks().getSchedule());
        assertFalse(channel.getUserInfo().isPlayable());
        assertEquals("http://127.0.0.1:8556/portal?page=2", channels.getNextUrl());
        // A 200 response leaves the error null.
        assertNull(channels.getError());
    }

    @Test
    public void errorResponseBecomesTheListsError() {
        // A 401 with a JSON body keeps the status code and maps the body's code field to
        // getErrorCode.
        Comments comments = new Comments().parse(new OZResponseData(401, "{\"code\":\"invalid_token\",\"message\":\"Bad token\"}", "Unauthorized"));
        assertEquals(401, comments.getError().getStatusCode());
        assertEquals("invalid_token", comments.getError().getErrorCode());

        // a body that is no JSON still gives the status code
        Moments moments = new Moments().parse(new OZResponseData(500, "Server Error", "Internal Server Error"));
        assertEquals(500, moments.getError().getStatusCode());
        assertEquals("", moments.getError().getErrorCode());
    }

    @Test
    public void scheduleIsParsedIntoDaySections() throws Exception {
        // The day list sits under data.data next to a type field; each day carries its date, a
        // link and its slots.
        String body = "{\"data\":{\"type\":\"schedule\",\"data\":["
                + "{\"date\":\"2026-12-14\",\"link\":\"http://127.0.0.1:8556/slots/2026-12-14\",\"slots\":["
                + "{\"id\":\"s1\",\"startTime\":\"2026-12-14T18:00:00Z\",\"endTime\":\"2026-12-14T20:00:00Z\"}]},"
                + "{\"date\":\"2026-12-15\",\"link\":\"http://127.0.0.1:8556/slots/2026-12-15\",\"slots\":[]}]}}";
        Schedule schedule = new Schedule().parse(new OZResponseData(200, body, "OK"));

        assertEquals(2, schedule.getSlotSections().size());
        SlotSection today = schedule.getSlotSections().get(0);
        assertEquals("2026-12-14", today.getDate());
        assertEquals("s1", today.getSlots().get(0).getId());
        // A slot's endTime becomes getUntil, as the same Date that OZDateUtil.parseDate gives.
        assertEquals(OZDateUtil.parseDate("2026-12-14T20:00:00Z"), today.getSlots().get(0).getUntil());
        // A day with an empty slot array still yields its own section, holding an empty list.
        assertTrue(schedule.getSlotSections().get(1).getSlots().isEmpty());
    }

    @Test
    public void channelSurvivesAParcelRoundTripThroughAnIntent() throws Exception {
        Channel channel = new Channel().parse(new JSONObject(CHANNEL), false);
        // The cast picks the Parcelable overload of putExtra, so the channel travels through its
        // Parcelable code.
        Intent intent = new Intent().putExtra("CHANNEL", (android.os.Parcelable) channel);

        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent and reading it back goes through the same marshalling as
        // crossing processes; the position must be rewound to 0 before reading, or reading starts
        // at the end.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unmarshalled lazily and need a class loader that knows Channel, or
        // getParcelableExtra cannot create it.
        copy.setExtrasClassLoader(Channel.class.getClassLoader());
        Channel restored = copy.getParcelableExtra("CHANNEL");
        parcel.recycle();

        assertEquals("c1", restored.getId());
        assertEquals("Club One", restored.getName());
        // Comparing the creation time checks that the Date field is written and read back in
        // matching order.
        assertEquals(channel.getCreatedAt(), restored.getCreatedAt());
        assertEquals("Not purchased", restored.getUserInfo().getPlaybackDisabledReason());
    }
}
