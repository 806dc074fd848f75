/*
 * Shows a channel's feed as cards in a recycler list with a header, swipe-to-refresh and paging on
 * scroll. The channel comes from the constructor or, after recreation, from the saved bundle under
 * CHANNEL. OZChannelFeedTask uses its id to fetch either the channel home or the channel feed,
 * depending on a feature flag. After each fetch the task installs a new
 * OZFeedEndlessScrollListener, fills the adapter and sets up the loading footer, the error state
 * or the empty state. EventBus handlers, registered in onCreate, keep comment counts, like counts,
 * the now-playing slot and moment playback current, and changes in visibility start or stop the
 * current moment.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.Slot;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZStartChannelHomeMomentsEvent;
import com.oz.mobile.event.OZUpdateChannelHomeFeedEvent;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.event.OZUpdateNowPlayingEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZChannelFeedAdapter;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.featureFlags.OZFeaturesFeatureFlagsContainter;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class OZChannelFeedListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "OZChannelFeedListView";

    View contentView;
    SwipeRefreshLayout swipeRefreshLayout;
    OZChannelFeedAdapter listAdapter;
    OZRecyclerView recyclerView;
    /**
     * Static, and reassigned on each view creation; the task reads it to check connectivity.
     */
    static Context context;

    private OZChannelFeedTask initialTask;
    /**
     * Current scroll listener, kept so the next load can remove it before adding its own.
     */
    OZFeedEndlessScrollListener feedScrollListener;
    Channel channel;
    /**
     * A fragment recreated by the system is built through this constructor, so channel must then
     * come from the saved bundle in onCreateView.
     */
    public OZChannelFeedListView() {}

    public OZChannelFeedListView(Channel channel){
       this.channel = channel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.recycler_cards_list, container, false);
        context =  getActivity();
        recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Enables scaling of the refresh spinner and sets its start and end offsets to 0 and 500.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 500);

        // A channel supplied through the constructor takes precedence over the saved one.
        if(savedInstanceState != null && channel == null){
            channel = savedInstanceState.getParcelable("CHANNEL");
        }

        // The adapter is built only once; each new recycler view gets the header and the adapter.
        View headerContentView = recyclerView.initNavigation(getActivity());
        recyclerView.addHeaderView(headerContentView);
        if (listAdapter == null) {
            listAdapter = new OZChannelFeedAdapter(getActivity(), recyclerView, this);
        }
        recyclerView.setAdapter(listAdapter);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("CHANNEL", channel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty adapter: load with the preloader. Otherwise resume the last moment, but only when
        // the fragment is visible to the user.
        if(listAdapter.getItemCount() == 0){
            startInitialTask(false);
        } else {
          if(getUserVisibleHint()) listAdapter.restartLastMoment();
        }
    }

    /**
     * Cancels any previous load, so only the newest run reaches onPostExecute.
     */
    private void startInitialTask(boolean refreshing) {
        if (initialTask != null)
            initialTask.cancel(true);
        initialTask = new OZChannelFeedTask(refreshing, this);
        if (Build.VERSION.SDK_INT > 10) {
            initialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refreshing);
        } else {
            initialTask.execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        OZUtils.updateAudioManagerContext(getActivity(), audio);
    }

    /**
     * Plain onEvent handlers run on the thread that posted the event, not necessarily the main
     * thread.
     */
    public void onEvent(OZUpdateCommentCountEvent event){
        listAdapter.updateCommentCount(event.getCount(), event.getId());
    }

    public void onEvent(OZUpdateLikeCountEvent event){
        listAdapter.updateLikeCount(event.getId(), event.isLiked(), event.getCount());
    }

    /**
     * Expects at least two slots: index 0 is the previous now-playing slot and index 1 the new
     * one. Both get this fragment's channel, and the adapter call is moved onto the UI thread
     * because this handler runs on the posting thread.
     */
    public  void onEvent(final OZUpdateNowPlayingEvent event){
        final Slot previousNowPlayingSlot = (Slot) event.getSlots().get(0);
        final Slot nowPlayingSlot = (Slot) event.getSlots().get(1);
        nowPlayingSlot.setChannel(channel);
        previousNowPlayingSlot.setChannel(channel);

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                listAdapter.updateNowPlayingSlot(previousNowPlayingSlot, nowPlayingSlot);
            }
        });
    }

    /**
     * Reloads the whole feed as a refresh, so the preloader is not shown.
     */
    public  void onEvent(OZLiveEventEndedEvent event){
         refresh();
    }

    @Override
    public void onRefresh(){
        final Context context = getActivity();
        if(OZNetworkMonitor.isConnected(context)){
            refresh();
        } else {
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void refresh() {
        if (recyclerView != null) {
            startInitialTask(true);
        }
    }

    public void onEventMainThread(OZStartChannelHomeMomentsEvent event){
        listAdapter.playMoments(event.getVisiblePositions());
    }

    /**
     * An empty page hides the loading indicator; any objects are passed to the adapter's
     * updateData.
     */
    public void onEventMainThread(OZUpdateChannelHomeFeedEvent event){
        if (event.getObjects().size() == 0) {
            recyclerView.hideLoadingIndicator();
        } else {
            listAdapter.updateData(event.getObjects(), false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has built the adapter, hence the null check.
        if(listAdapter != null){
            if (isVisibleToUser) {
                listAdapter.restartLastMoment();
            } else {
              listAdapter.stopCurrentMoment(true, true);
            }
        }
    }

    /**
     * Loads the first feed page and sets up paging. The weak reference is read once in the
     * constructor and kept strongly in the fragment field, so the fragment stays reachable.
     */
    static class OZChannelFeedTask extends AsyncTask<Boolean, Void, Boolean> {

        OZChannelFeedListView fragment;
        private FeedObjects channelFeedObjects;
        private boolean refreshing;
        private View preloadIcon;
        private LinearLayout emptyCollection;
        private RelativeLayout errorLayout;
        private RelativeLayout empty;
        private WeakReference<OZChannelFeedListView> mRef;
        private AnimationDrawable preloadAnimation;

        public OZChannelFeedTask(boolean refreshing, OZChannelFeedListView listView) {
            this.refreshing = refreshing;
            mRef = new WeakReference<>(listView);
            fragment = mRef.get();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Views are looked up again on each run through the current contentView.
            empty = (RelativeLayout) fragment.contentView.findViewById(R.id.cards_empty);
            emptyCollection = (LinearLayout) fragment.contentView.findViewById(R.id.empty_list_home);
            emptyCollection.setVisibility(View.GONE);
            errorLayout = (RelativeLayout) fragment.contentView.findViewById(R.id.loading_error_layout);
            errorLayout.setVisibility(View.GONE);
            preloadIcon = fragment.contentView.findViewById(R.id.info_loading_indicator);
            preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
            preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
            if (!refreshing) {
                empty.setVisibility(View.VISIBLE);
                preloadIcon.setVisibility(View.VISIBLE);
                preloadAnimation.start();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // The newAndroidFeed flag chooses between the two endpoints; fragment.channel must be
            // non-null here, or getId throws.
            channelFeedObjects = OZFeaturesFeatureFlagsContainter.getInstance().newAndroidFeed.isEnabled() ? OZAPI2.getChannelHome(fragment.channel.getId()) : OZAPI2.getChannelFeed(fragment.channel.getId());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Each run replaces the scroll listener added by the previous run.
            OZFeedEndlessScrollListener scrollListener = new OZFeedEndlessScrollListener(channelFeedObjects,
                (LinearLayoutManager) fragment.recyclerView.getLayoutManager(), true, fragment.listAdapter);
            // Removes the previous run's listener before adding this one, so exactly one paging
            // listener is installed.
            if (fragment.feedScrollListener != null) {
                fragment.recyclerView.removeOnScrollListener(fragment.feedScrollListener);
            }
            fragment.feedScrollListener = scrollListener;
            fragment.recyclerView.addOnScrollListener(scrollListener);
            // The adapter is filled before the branch below, whatever the outcome.
            fragment.listAdapter.initData(channelFeedObjects.getObjects());
            // Any objects hide the empty container and set up the footer. No objects and no error
            // go to displayEmptyListLayout. An error is handled only while attached, and the error
            // layout appears only when offline, so online errors get only OZUtils.handleError.
            if (channelFeedObjects.getObjects() != null && channelFeedObjects.getObjects().size() > 0) {
                empty.setVisibility(View.GONE);
                setLoadingIndicatorFooter();
            } else if (channelFeedObjects.getError() == null) {
                displayEmptyListLayout();
            } else {
                if(fragment.isAdded()) {
                    OZUtils.handleError(fragment.contentView, channelFeedObjects.getError(), fragment.getActivity(), "Home");
                    if(!OZNetworkMonitor.isConnected(context)) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs in every branch: the preloader is hidden and the swipe spinner stopped.
            preloadIcon.setVisibility(View.GONE);
            onRefreshComplete();
        }

        private void displayEmptyListLayout() {}

        private void setLoadingIndicatorFooter() {
            // Adds the loading footer only once, and only while the fragment is attached to an
            // activity.
            if(fragment.recyclerView.getFooterViewsCount() == 0 && fragment.isAdded()){
                fragment.recyclerView.addLoadingIndicatorFooter(fragment.getActivity());
            }
            // A first page under 20 objects hides the indicator, and 20 or more shows it; for
            // example, 12 objects hide it and 25 show it.
            if(channelFeedObjects.getObjects().size() < 20){
                fragment.recyclerView.hideLoadingIndicator();
            } else {
                fragment.recyclerView.showLoadingIndicator();
            }
        }

        /**
         * Stops the swipe spinner whether the run was a refresh or a first load.
         */
        private void onRefreshComplete(){
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
