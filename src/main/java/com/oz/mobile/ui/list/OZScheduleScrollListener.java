/*
 * Requests more schedule data by posting an OZUpdateScheduleListEvent carrying dy on the default
 * EventBus when the list nears its end or its start. The loading flag blocks repeat requests until
 * the item count grows past previousTotal. setEndOfSchedule stops one direction; reset restores
 * the initial state.
 */
package com.oz.mobile.ui.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.oz.mobile.event.OZUpdateScheduleListEvent;

import de.greenrobot.event.EventBus;

public class OZScheduleScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = OZScheduleScrollListener.class.getSimpleName();
    /**
     * Starts true, so nothing is posted until items arrive and the count exceeds the initial
     * previousTotal of 0.
     */
    private boolean loading = true;
    private int previousTotal;
    private LinearLayoutManager layoutManager;
    private boolean endOfNextSchedule;
    private boolean endOfPrevSchedule;

    public OZScheduleScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int itemPosition = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // With 50 items, 5 children and first visible position 35, 50 - 5 = 45 <= 35 + 10, so a
        // request is posted.
        if (dy >= 0 && !loading && !endOfNextSchedule && totalItemCount > 0 && (totalItemCount - visibleItemCount) <= (itemPosition + 10)) {
            EventBus.getDefault().post(new OZUpdateScheduleListEvent(dy));
            loading = true;
        } else if (!loading && !endOfPrevSchedule && totalItemCount > 0 && itemPosition <= 10 && itemPosition > 0) {
            EventBus.getDefault().post(new OZUpdateScheduleListEvent(dy));
            loading = true;
        }

    }

    public void reset() {

        previousTotal = 0;
        loading = true;
        endOfNextSchedule = false;
        endOfPrevSchedule = false;

    }

    public void setEndOfSchedule(int dy) {

        // dy of 0 or more stops forward requests and a negative dy stops backward ones; clearing
        // loading lets the other direction still fire.
        if (dy >= 0) {
            endOfNextSchedule = true;
        } else {
            endOfPrevSchedule = true;
        }

        loading = false;
    }
}
