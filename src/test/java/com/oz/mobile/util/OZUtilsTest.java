/*
 * Drives the app's shared helpers and popup windows inside a Robolectric activity and checks what
 * they visibly do. It covers what a link span starts, which texts and callbacks the alert and
 * confirm popups show and fire, and how OZUtils formats prices, colours, dates, durations and post
 * ages. Each test builds its own views on the activity made in setUp, so no test depends on
 * another's order. handleError is fed bare OZError objects from the error helper. The spinner
 * adapter, image URL transform, hashtag ranges and OZProgress slot percentage are each checked
 * with small worked inputs.
 */
package com.oz.mobile.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.api.data.OZError;
import com.oz.api.data.Price;
import com.oz.api.util.OZDateUtil;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.NothingSelectedSpinnerAdapter;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.components.OZAlertPopupWindow;
import com.oz.mobile.ui.components.OZConfirmPopupWindow;
import com.oz.mobile.ui.components.OZProgress;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/**
 * The shared helpers and popups as the screens join them: the link span, the alert and confirm
 * popups, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OZUtilsTest {

    /**
     * Made fresh for every test; popups are shown on its decor view, and views and intents are
     * created against it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window whose
        // decor view can anchor the popups.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the sign-up form's terms link: a span with a URL opens the browser. */
    @Test
    public void linkSpanOpensTheBrowser() {
        // Nothing is launched for real; Robolectric's shadow records the started intent, which the
        // next line reads back.
        new OZClickableSpan(activity, "https://www.app.example/terms").onClick(new TextView(activity));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app.example/terms", browser.getDataString());
    }

    @Test
    public void alertPopupShowsItsTextAndReportsItsButton() {
        OZAlertPopupWindow alert = new OZAlertPopupWindow(activity.getLayoutInflater(), activity);
        alert.setTextContent("Whoops", "Try again later");
        // An empty label is expected to keep the default text from popup_ok_button, as the
        // assertion below checks.
        alert.setButtonLabel("");
        final int[] confirmed = {0};
        alert.setOnClickListener(new OZAlertPopupWindow.OnClickListener() {
            @Override
            public void onConfirmClicked() {
                confirmed[0]++;
            }
        });
        // Lets a click on the popup's background view dismiss it; without this call the final
        // isShowing assertion would fail.
        alert.dismissByClickingOutSideOfWindow();
        alert.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View content = alert.getContentView();
        assertEquals("Whoops", ((TextView) content.findViewById(R.id.alert_popup_title)).getText().toString());
        assertEquals("Try again later", ((TextView) content.findViewById(R.id.alert_popup_text)).getText().toString());
        Button button = (Button) content.findViewById(R.id.alert_popup_button);
        assertEquals(activity.getString(R.string.popup_ok_button), button.getText().toString());

        // Pressing the button reports exactly one confirm and leaves the popup open, so closing it
        // is left to the background click.
        button.performClick();
        assertEquals(1, confirmed[0]);
        assertTrue(alert.isShowing());
        content.findViewById(R.id.alert_popup_background).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void confirmPopupReportsConfirmAndCancel() {
        OZConfirmPopupWindow confirm = new OZConfirmPopupWindow(activity.getLayoutInflater(), activity);
        confirm.setTextContent("Leave?", "Your comment is lost");
        // The empty confirm label falls back to popup_confirm_button, while the non-empty cancel
        // label is used as given.
        confirm.setButtonLabels("", "Stay");
        // Appending both callbacks to one string keeps their order, so the expected text proves
        // confirm fired before cancel.
        final StringBuilder clicks = new StringBuilder();
        confirm.setOnClickListener(new OZConfirmPopupWindow.OnClickListener() {
            @Override
            public void onConfirmClicked() {
                clicks.append("confirm ");
            }

            @Override
            public void onCancelClicked() {
                clicks.append("cancel");
            }
        });
        confirm.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View content = confirm.getContentView();
        Button ok = (Button) content.findViewById(R.id.btn_popup_confirm);
        Button cancel = (Button) content.findViewById(R.id.btn_popup_cancel);
        assertEquals(activity.getString(R.string.popup_confirm_button), ok.getText().toString());
        assertEquals("Stay", cancel.getText().toString());
        assertEquals("Leave?", ((TextView) content.findViewById(R.id.confirm_popup_title)).getText().toString());

        ok.performClick();
        cancel.performClick();
        assertEquals("confirm cancel", clicks.toString());
    }

    @Test
    public void priceFormatting() throws Exception {
        Price price = new Price().parse(new JSONObject("{\"amount\":4.99,\"currency\":\"EUR\",\"symbol\":\"€\"}"));
        // The second argument replaces the stored amount: 9.5 is printed with two decimals after
        // the symbol.
        assertEquals("€9.50", OZUtils.formatPrice(price, 9.5));
        // No recurring plan: the price's own amount.
        assertEquals("€4.99", OZUtils.formatPrice(price, price.getPlans().getRecurringAmount()));
        // NaN counts as no amount, so the stored 4.99 is used.
        assertEquals("€4.99", OZUtils.formatPrice(price, Double.NaN));

        Price noSymbol = new Price().parse(new JSONObject("{\"amount\":12,\"currency\":\"SEK\"}"));
        // Without a symbol the currency code follows the amount instead, and a null amount falls
        // back to the stored one: 12 becomes 12.00 SEK.
        assertEquals("12.00 SEK", OZUtils.formatPrice(noSymbol, null));
        // A null price gives an empty string.
        assertEquals("", OZUtils.formatPrice(null, 3.0));
    }

    @Test
    public void colourParsingAndDarkening() {
        // Surrounding spaces are trimmed and the hash is optional.
        assertEquals(Color.rgb(198, 40, 40), OZUtils.colorStringToColor(" C62828 "));
        // Eight hex digits carry the alpha first, here 0x80.
        assertEquals(Color.argb(0x80, 255, 0, 0), OZUtils.colorStringToColor("#80FF0000"));
        // Unparseable or null input falls back to opaque black.
        assertEquals(Color.BLACK, OZUtils.colorStringToColor("not a colour"));
        assertEquals(Color.BLACK, OZUtils.colorStringToColor(null));

        // Each channel is scaled to 80 percent: 200, 100, 0 becomes 160, 80, 0.
        assertEquals(Color.rgb(160, 80, 0), OZUtils.makeDarkColor(Color.rgb(200, 100, 0)));
        // Darkening leaves the alpha channel as it was.
        assertEquals(0x80, Color.alpha(OZUtils.makeDarkColor(Color.argb(0x80, 10, 10, 10))));
    }

    @Test
    public void dayChecksAndIsoDates() {
        // The day checks compare against the device clock, so every date here is built from
        // LocalDate.now().
        LocalDate today = LocalDate.now();
        assertTrue(OZUtils.isToday(today));
        assertTrue(OZUtils.isTomorrow(today.plusDays(1)));
        assertTrue(OZUtils.isYesterday(today.minusDays(1)));
        // Today does not count as yesterday; each check matches one exact day.
        assertFalse(OZUtils.isYesterday(today));
        // The schedule reads its day sections as yyyy-MM-dd before asking isToday.
        assertTrue(OZUtils.isToday(DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(today.toString())));

        // A date sent as ISO comes back unchanged through the API's date parser.
        Date date = new Date(1765735200123L);
        // The ISO form is in UTC with milliseconds and a trailing Z; the round trip below shows
        // the milliseconds survive parsing.
        assertEquals("2025-12-14T18:00:00.123Z", OZUtils.dateToISO(date));
        assertEquals(date, OZDateUtil.parseDate(OZUtils.dateToISO(date)));
    }

    @Test
    public void handleErrorShowsTheStateForEachErrorCode() {
        // handleError finds the title and text views by these ids inside the root it is given, so
        // a bare layout holding both is enough.
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.loading_error_title);
        TextView text = new TextView(activity);
        text.setId(R.id.loading_error_text);
        root.addView(title);
        root.addView(text);

        // With a network, status 503 shows the maintenance title and text.
        OZUtils.handleError(root, error(503), activity, "Home");
        assertEquals(activity.getString(R.string.maintenance_title), title.getText().toString());
        assertEquals(activity.getString(R.string.maintenance_text), text.getText().toString());

        // 426 asks for an update; only the text is checked.
        OZUtils.handleError(root, error(426), activity, "Home");
        assertEquals(activity.getString(R.string.force_update_text), text.getText().toString());

        // Any other status, such as 500, shows the generic loading error.
        OZUtils.handleError(root, error(500), activity, "Home");
        assertEquals(activity.getString(R.string.loading_error_title), title.getText().toString());
        assertEquals(activity.getString(R.string.loading_error_text), text.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the no-network text wins even for 503; this case runs last
        // because the shadow keeps that state for any later call here.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OZUtils.handleError(root, error(503), activity, "Home");
        assertEquals(activity.getString(R.string.no_network_available), text.getText().toString());
    }

    @Test
    public void nothingSelectedRowShiftsTheItemsByOne() {
        // Three genders, wrapped below so the spinner can open on an empty prompt row.
        ArrayAdapter<String> genders = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"female", "male", "other"});
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(genders,
                android.R.layout.simple_list_item_2, activity);
        // The prompt row adds one: 3 items become 4.
        assertEquals(4, adapter.getCount());
        // Position 0 is the prompt with no item; position n maps to wrapped item n - 1, so 1 is
        // female and 3 is other.
        assertNull(adapter.getItem(0));
        assertEquals("female", adapter.getItem(1));
        assertEquals("other", adapter.getItem(3));
        // The prompt row cannot be picked.
        assertFalse(adapter.isEnabled(0));
        // Position 2 shows the wrapped adapter's own row for male.
        assertEquals("male", ((TextView) adapter.getView(2, null, new LinearLayout(activity))).getText().toString());
        // Row 0 is inflated from the layout given to the constructor, simple_list_item_2, so it
        // contains text2.
        assertNotNull(adapter.getView(0, null, new LinearLayout(activity)).findViewById(android.R.id.text2));
    }

    @Test
    public void imageTransformsHashtagRangesAndSlotProgress() {
        // The transformation is inserted right after the image/upload segment, ahead of the
        // version path.
        assertEquals("http://127.0.0.1:8556/image/upload/w_750,h_750,c_fill/v1/avatar.jpg",
                OZCloudinaryUtil.transform("http://127.0.0.1:8556/image/upload/v1/avatar.jpg", "w_750,h_750,c_fill"));
        // A URL without that segment comes back unchanged, and a null URL gives an empty string.
        assertEquals("http://127.0.0.1:8556/logo.png", OZCloudinaryUtil.transform("http://127.0.0.1:8556/logo.png", "w_128"));
        assertEquals("", OZCloudinaryUtil.transform(null, "w_128"));

        // Each range is a start index and an exclusive end: #derby covers 0 to 6, and
        // #goal_of_the_day starts at 13 and ends at 29 after its 16 characters, underscores
        // included and the exclamation mark left out.
        ArrayList<int[]> ranges = OZUtils.extractHashtags("#derby at 8, #goal_of_the_day!");
        assertEquals(2, ranges.size());
        assertArrayEquals(new int[]{0, 6}, ranges.get(0));
        assertArrayEquals(new int[]{13, 29}, ranges.get(1));
        // A lone # followed by a space is not a tag.
        assertTrue(OZUtils.extractHashtags("no tags # here").isEmpty());

        long now = System.currentTimeMillis();
        OZProgress progress = new OZProgress();
        // A slot from half an hour ago to half an hour ahead is about 50 percent; the range allows
        // for the clock moving between the two reads.
        int half = progress.calculateProgress(new Date(now - 1800000), new Date(now + 1800000));
        assertTrue(String.valueOf(half), half >= 49 && half <= 51);
        // A slot that has not begun is 0, one that has ended is 100, and a null start gives 0.
        assertEquals(0, progress.calculateProgress(new Date(now + 60000), new Date(now + 120000)));
        assertEquals(100, progress.calculateProgress(new Date(now - 120000), new Date(now - 60000)));
        assertEquals(0, progress.calculateProgress(null, new Date(now)));
    }

    @Test
    public void runningTimesAndPostTimes() {
        // Seconds become minutes and zero-padded seconds: 5 gives 0:05.
        assertEquals("0:05", OZUtils.runtimeFormat(5));
        // 3600.7 seconds drops the fraction and, at a full hour, adds an hour field.
        assertEquals("1:00:00", OZUtils.runtimeFormat(Double.valueOf(3600.7)));
        // 5400 seconds is 90 minutes, split as 1 h 30 min; below an hour only minutes appear.
        assertEquals("1 h 30 min", OZUtils.formatDuration(5400));
        assertEquals("45 min", OZUtils.formatDuration(2700));

        long now = System.currentTimeMillis();
        // Post ages: 20 seconds reads Just now, while 5 minutes, 3 hours and 2 days read 5m, 3h
        // and 2d.
        assertEquals("Just now", OZUtils.decideTime(new Date(now - 20000)));
        assertEquals("5m", OZUtils.decideTime(new Date(now - 5 * 60000)));
        assertEquals("3h", OZUtils.decideTime(new Date(now - 3 * 3600000)));
        assertEquals("2d", OZUtils.decideTime(new Date(now - 2 * 86400000L)));
    }

    /**
     * An error carrying only a status code, which is all handleError needs to choose its screen.
     */
    private static OZError error(int status) {
        OZError error = new OZError();
        error.setStatusCode(status);
        return error;
    }
}
