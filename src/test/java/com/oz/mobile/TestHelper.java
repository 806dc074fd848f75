/*
 * Shared helpers for Robolectric tests that poll the main looper until asynchronous work settles,
 * and that locate fragments, pager pages, list rows and texts on screen. waitFor is the polling
 * core: each round idles the main looper so queued callbacks run, then re-checks the condition.
 * page and row also idle the looper after moving the pager or scrolling, so the views they then
 * look up exist.
 */
package com.oz.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;

import java.util.concurrent.Callable;

/**
 * What the tests share: waiting while background tasks and the stand-in servers answer, and finding
 * the fragments and rows a screen shows.
 */
public class TestHelper {

    /**
     * Runs the main looper until the condition holds; fails after 15 seconds. An assertion that
     * fails in the condition (a row not laid out yet) counts as not holding until then.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, at entry: 15000 ms of wall-clock time from now.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper. Work posted back from background threads
            // shows up only after such an idle.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (AssertionError e) {
                // Once the deadline has passed, the last assertion error is rethrown, so its own
                // message shows instead of the generic timeout.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Lets background threads progress between rounds. For example, 15 s allows at most
            // 750 rounds of 20 ms, and fewer as each idle also takes time.
            Thread.sleep(20);
        }
    }

    /** Signs in with an account of the stand-in API server, as the sign-in screen does. */
    public static void signIn(String email, String password) {
        OZDataSingleton2.getInstance().setAccessToken(OZAPI2.createAccessToken(email, password));
        // The token is set on the data singleton first. authenticateUser must then return true, or
        // the test fails.
        assertTrue(OZAPI2.authenticateUser());
    }

    /** The activity's fragment of that type. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in fragment-manager order. isInstance also accepts subclasses of
        // the type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Turns the pager page by page from the first until the page of that type shows, and gives it. */
    public static <T extends Fragment> T page(FragmentActivity activity, int pagerId, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Moves straight to page i without a smooth scroll. The looper then idles so the
            // adapter can attach the page's fragment.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Neighbouring pages are attached too, so only the fragment whose user-visible
                // hint is set counts as the shown page.
                if (type.isInstance(fragment) && fragment.getUserVisibleHint()) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The row of an adapter position (headers count), scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // This is null for a position that is not laid out or lies past the end, and the assertion
        // then fails.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The first row, scrolled into view, whose view of that id shows the text. */
    public static View card(RecyclerView list, int textId, String text) {
        // There is no upper bound. Past the last row, row's assertion fails, so a missing text
        // ends in an AssertionError rather than looping forever. Rows without a view of textId are
        // skipped.
        for (int position = 0; ; position++) {
            View card = row(list, position);
            if (card.findViewById(textId) != null && text(card, textId).equals(text)) {
                return card;
            }
        }
    }

    public static String text(View root, int id) {
        // Expects the id to name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
