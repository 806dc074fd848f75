package com.oz.mobile.ui.list;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.oz.api.OZAPI2;
import com.oz.api.data.FeedObject;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.OZPagination;
import com.oz.mobile.event.OZStartChannelHomeMomentsEvent;
import com.oz.mobile.event.OZStartHashtagMomentsEvent;
import com.oz.mobile.event.OZStartHomeMomentsEvent;
import com.oz.mobile.event.OZStartMomentMomentsEvent;
import com.oz.mobile.event.OZStartUserMomentsEvent;
import com.oz.mobile.event.OZUpdateChannelHomeFeedEvent;
import com.oz.mobile.event.OZUpdateHashtagFeedEvent;
import com.oz.mobile.event.OZUpdateHomeFeedEvent;
import com.oz.mobile.event.OZUpdateUserFeedEvent;
import com.oz.mobile.ui.list.adapters.OZChannelFeedAdapter;
import com.oz.mobile.ui.list.adapters.OZCommentAdapter;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.ui.list.adapters.OZHashtagFeedAdapter;
import com.oz.mobile.ui.list.adapters.OZUserFeedAdapter;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Pages a feed list: when its last rows come into view, the next page is loaded from the paging
 * link of the last page loaded and posted for the list to append; at the last page an empty page
 * is posted once, which hides the list's loading footer. While the list scrolls, its visible
 * positions are posted for moment autoplay. The events are the ones of the list the adapter
 * belongs to. The comment list pages through its "load more" row instead.
 */
public class OZFeedEndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private OZPagination lastPage;
    private final LinearLayoutManager layoutManager;
    private final boolean autoplay;
    private final OZDelegationAdapter adapter;
    private OZNextPageTask nextPageTask;
    private boolean endPosted;

    public OZFeedEndlessScrollListener(OZPagination data, LinearLayoutManager layoutManager, boolean autoplay, OZDelegationAdapter adapter) {
        this.lastPage = data;
        this.layoutManager = layoutManager;
        this.autoplay = autoplay;
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0) {
            return;
        }
        if (autoplay) {
            ArrayList<Integer> visiblePositions = new ArrayList<Integer>();
            for (int i = first; i <= last; i++) {
                visiblePositions.add(i);
            }
            EventBus.getDefault().post(startMomentsEvent(visiblePositions));
        }
        if (!(lastPage instanceof FeedObjects) || nextPageTask != null || last < layoutManager.getItemCount() - 1 - VISIBLE_THRESHOLD) {
            return;
        }
        if (lastPage.getNextUrl() != null) {
            nextPageTask = new OZNextPageTask();
            nextPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastPage.getNextUrl());
        } else if (!endPosted) {
            endPosted = true;
            EventBus.getDefault().post(updateFeedEvent(new ArrayList<FeedObject>()));
        }
    }

    private Object startMomentsEvent(ArrayList<Integer> visiblePositions) {
        if (adapter instanceof OZHashtagFeedAdapter) {
            return new OZStartHashtagMomentsEvent(visiblePositions);
        } else if (adapter instanceof OZChannelFeedAdapter) {
            return new OZStartChannelHomeMomentsEvent(visiblePositions);
        } else if (adapter instanceof OZUserFeedAdapter) {
            return new OZStartUserMomentsEvent(visiblePositions);
        } else if (adapter instanceof OZCommentAdapter) {
            return new OZStartMomentMomentsEvent(visiblePositions);
        }
        return new OZStartHomeMomentsEvent(visiblePositions);
    }

    private Object updateFeedEvent(ArrayList<FeedObject> objects) {
        if (adapter instanceof OZHashtagFeedAdapter) {
            return new OZUpdateHashtagFeedEvent(objects);
        } else if (adapter instanceof OZChannelFeedAdapter) {
            return new OZUpdateChannelHomeFeedEvent(objects);
        } else if (adapter instanceof OZUserFeedAdapter) {
            return new OZUpdateUserFeedEvent(objects);
        }
        return new OZUpdateHomeFeedEvent(objects);
    }

    /**
     * Loads the page behind the next link: moments for the hashtag and user walls, feed entries
     * for the others.
     */
    private class OZNextPageTask extends AsyncTask<String, Void, FeedObjects> {

        @Override
        protected FeedObjects doInBackground(String... urls) {
            boolean momentsOnly = adapter instanceof OZHashtagFeedAdapter || adapter instanceof OZUserFeedAdapter;
            return OZAPI2.getFeedObjectsUsingUrl(urls[0], momentsOnly);
        }

        @Override
        protected void onPostExecute(FeedObjects page) {
            nextPageTask = null;
            if (page.getError() != null) {
                return;
            }
            lastPage = page;
            endPosted = page.getObjects().isEmpty();
            EventBus.getDefault().post(updateFeedEvent(page.getObjects()));
        }
    }
}
