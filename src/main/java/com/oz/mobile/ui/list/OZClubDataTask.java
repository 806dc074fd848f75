/*
 * Fetches the user's channels with OZAPI2.getUserChannels() on a worker thread and shows the
 * result in the owning OZClubListView. onPreExecute hides the empty-list and error views and
 * starts an animated loading indicator. doInBackground stores the result straight into the
 * fragment's myClubs field, so the data reaches onPostExecute through that shared field and the
 * string result carries nothing. onPostExecute fills the adapter, picks the placeholder to show
 * and clears both loading indicators.
 */
package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;

import java.util.ArrayList;

class OZClubDataTask extends AsyncTask<String, Void, String> {
    /**
     * Looked up once in onPreExecute from fragment.contentView and reused in onPostExecute, so the
     * fragment's view must exist before the task is executed.
     */
    private View empty, errorLayout, emptyClubs, preloadIcon;

    private AnimationDrawable preloadAnimation;
    final OZClubListView fragment;

    OZClubDataTask(OZClubListView frg) {
        fragment = frg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        empty = fragment.contentView.findViewById(R.id.empty);
        emptyClubs = fragment.contentView.findViewById(R.id.list_empty);
        emptyClubs.setVisibility(View.GONE);

        errorLayout = fragment.contentView.findViewById(R.id.loading_error_layout);
        errorLayout.setVisibility(View.GONE);

        preloadIcon = fragment.contentView.findViewById(R.id.info_loading_indicator);
        preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
        // The cast relies on the drawable resource set just above inflating to an
        // AnimationDrawable.
        preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();

        empty.setVisibility(View.VISIBLE);
        preloadIcon.setVisibility(View.VISIBLE);

        preloadAnimation.start();
    }

    @Override
    protected String doInBackground(String... arg) {
        // Runs off the UI thread; onPostExecute reads this field on the main thread after this
        // method returns.
        fragment.myClubs = OZAPI2.getUserChannels();
        return "";
    }

    @Override
    protected void onPostExecute(String strJson) {
        super.onPostExecute(strJson);

        // The fragment may have been detached while loading; returning here skips
        // filteredClubList, which calls getResources().
        if (!fragment.isAdded()) {
            return;
        }

        OZEndlessScrollListener scrollListener = new OZEndlessScrollListener(fragment.myClubs);
        fragment.clubListView.setOnScrollListener(scrollListener);

        ArrayList<Channel> visibleChannels = fragment.filteredClubList(fragment.myClubs.getChannels());
        fragment.clubListAdapter.initData(visibleChannels);

        // Emptiness is judged on the unfiltered list from the API, not on visibleChannels.
        if (fragment.myClubs.getChannels() != null && fragment.myClubs.getChannels().size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            // No channels and no error shows the "no clubs" placeholder; a non-null error shows
            // the error layout instead.
            if (fragment.myClubs.getError() == null) {
                empty.setVisibility(View.VISIBLE);
                emptyClubs.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        preloadIcon.setVisibility(View.GONE);

        fragment.swipeRefreshLayout.setRefreshing(false);

        fragment.clubListView.invalidateViews();
    }

}
