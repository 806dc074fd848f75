package com.oz.mobile.ui.list;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.oz.api.OZAPI2;
import com.oz.api.data.Channels;
import com.oz.api.data.CombinedVideoObjects;
import com.oz.api.data.Moments;
import com.oz.api.data.OZPagination;
import com.oz.mobile.event.OZUpdateChannelsListEvent;
import com.oz.mobile.event.OZUpdateCombinedVideoListEvent;
import com.oz.mobile.event.OZUpdateMomentsListEvent;

import de.greenrobot.event.EventBus;

/**
 * Pages a list view: when its last rows come into view, the next page is loaded from the paging
 * link of the last page loaded and posted for the list to append. Paging stops at a page without
 * a next link.
 */
public class OZEndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private OZPagination lastPage;
    private String fragmentTag;
    private OZNextPageTask nextPageTask;

    public OZEndlessScrollListener(Channels channels) {
        this.lastPage = channels;
    }

    public OZEndlessScrollListener(CombinedVideoObjects objects, String fragmentTag) {
        this.lastPage = objects;
        this.fragmentTag = fragmentTag;
    }

    public OZEndlessScrollListener(Moments moments, boolean playerMoments) {
        this.lastPage = moments;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (nextPageTask == null && lastPage != null && lastPage.getNextUrl() != null
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - VISIBLE_THRESHOLD) {
            nextPageTask = new OZNextPageTask();
            nextPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastPage.getNextUrl());
        }
    }

    /**
     * Loads the page behind the next link, with the call that fits the list's type.
     */
    private class OZNextPageTask extends AsyncTask<String, Void, OZPagination> {

        @Override
        protected OZPagination doInBackground(String... urls) {
            if (lastPage instanceof Channels) {
                return OZAPI2.getChannelsUsingUrl(urls[0]);
            } else if (lastPage instanceof CombinedVideoObjects) {
                return OZAPI2.getCombinedVideosUsingUrl(urls[0]);
            }
            return OZAPI2.getMomentsUsingUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(OZPagination page) {
            nextPageTask = null;
            if (page == null) {
                return;
            }
            lastPage = page;
            if (page instanceof Channels) {
                EventBus.getDefault().post(new OZUpdateChannelsListEvent(((Channels) page).getChannels()));
            } else if (page instanceof CombinedVideoObjects) {
                EventBus.getDefault().post(new OZUpdateCombinedVideoListEvent(((CombinedVideoObjects) page).getObjects(), fragmentTag));
            } else {
                EventBus.getDefault().post(new OZUpdateMomentsListEvent(((Moments) page).getMoments()));
            }
        }
    }
}
