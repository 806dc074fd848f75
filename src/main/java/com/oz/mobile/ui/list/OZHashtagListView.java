/*
 * Shows a vertical card feed of moments for one hashtag inside a fragment, with pull-to-refresh
 * and automatic moment playback. OZHashtagMomentsDataTask fetches the feed on a background thread
 * into the fragment's hashtagObjects field. On the main thread it then installs a fresh
 * endless-scroll listener, hands the objects to the adapter and switches among the list, empty,
 * error and loading layouts. Later feed pages and comment and like counts arrive as EventBus
 * events only between onResume and onStop. The visibility hint and onStop start or stop the
 * adapter's current moment.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.data.FeedObjects;
import com.oz.eon.footballtv.R;
import com.oz.mobile.data.OZDataStore;
import com.oz.mobile.event.OZFilterEvent;
import com.oz.mobile.event.OZFollowListUpdated;
import com.oz.mobile.event.OZStartHashtagMomentsEvent;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateHashtagFeedEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZHashtagFeedAdapter;
import com.oz.mobile.util.OZFilter;
import com.oz.mobile.util.OZNetworkMonitor;

import de.greenrobot.event.EventBus;
import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.oz.api.OZAPI2;
import com.oz.mobile.util.OZUtils;

public class OZHashtagListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	static final String TAG = OZHashtagListView.class.getSimpleName();

	private Typeface fontLightCondensed;
	Typeface fontRegularCondensed;
	Typeface fontSemiBoldCondensed;
	ViewQuery aQuery;
	View contentView;
	/**
	 * Written by the data task on its background thread and read back in its onPostExecute; each
	 * new scroll listener is also built over it.
	 */
	FeedObjects hashtagObjects;
	OZRecyclerView recyclerView;
	OZHashtagFeedAdapter listAdapter;
	/**
	 * Kept so the next load can remove the old listener before adding its own, which keeps only
	 * one listener on the recycler view at a time.
	 */
	OZFeedEndlessScrollListener feedScrollListener;

	private OZFilter filter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The fetch in flight, if any. startDataTask cancels it before starting another, and a
	 * cancelled AsyncTask does not run onPostExecute, so an older result still in flight cannot
	 * replace a newer one.
	 */
	private OZHashtagMomentsDataTask momentsDataTask;
	String hashtag;

	public OZHashtagListView() {
	}

	/**
	 * Captures the filter current at construction and the hashtag the data task sends to the API.
	 * The no-argument constructor leaves both null; after the system recreates the fragment with
	 * it, the hashtag comes back from saved state.
	 */
	public OZHashtagListView(String hashtag) {
		filter = OZDataStore.getCurrentFilter();
		this.hashtag = hashtag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hashtag comes from saved state only when the constructor has not set it. That is the
		// case after the system recreates the fragment through the no-argument constructor.
		if (savedInstanceState != null && hashtag == null) {
			hashtag = savedInstanceState.getString("HASHTAG");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("HASHTAG", hashtag);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.recycler_cards_list, container, false);
		recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
		aQuery = new ViewQuery(contentView);

		fontLightCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_light_condensed));
		fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_regular_condensed));
		fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold_condensed));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		// The adapter is built only on the first view creation and stays on the fragment after
		// that; each new recycler view gets it attached.
		if (listAdapter == null) {
			listAdapter = new OZHashtagFeedAdapter(getActivity().getApplicationContext(), recyclerView, this);
		}
		recyclerView.setAdapter(listAdapter);

		return contentView;
	}

	/**
	 * Starts a new fetch and clears the swipe spinner right away, not when data arrives. Starting
	 * the task runs its onPreExecute first, which shows the preload animation that covers the
	 * wait.
	 */
	private void refresh() {
		startDataTask();
		onRefreshComplete();
	}

	private void onRefreshComplete() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first means register never finds this subscriber already registered, which
		// greenrobot EventBus rejects.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
		// An empty adapter triggers a full load. A filled adapter keeps its feed, and playback
		// resumes at the last moment only if this page is the one being shown.
		if (listAdapter.getItemCount() == 0) {
			startDataTask();
		} else {
			if (getUserVisibleHint()) {
				listAdapter.restartLastMoment();
			}
		}


	}

	@SuppressWarnings("unused")
	public void onEvent(OZFilterEvent ozFilterEvent) {
	}

	@SuppressWarnings("unused")
	public void onEvent(OZFollowListUpdated ozFollowListUpdated) {
		// Runs on the posting thread. It only redraws the existing rows and makes no new fetch.
		listAdapter.notifyDataSetChanged();
	}

	private void startDataTask() {
		if (momentsDataTask != null) {
			momentsDataTask.cancel(true);
		}
		momentsDataTask = new OZHashtagMomentsDataTask(this);
		// Above GINGERBREAD_MR1 the thread pool lets this fetch run alongside other AsyncTasks
		// instead of queuing behind them on the default serial executor.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			momentsDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			momentsDataTask.execute();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the playing moment and leaves the bus, so no feed or count events reach the
		// fragment until onResume registers again.
		listAdapter.stopCurrentMoment(true, false);
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OZUpdateHashtagFeedEvent event) {
		// For an empty page only the footer loading indicator is hidden and the adapter is left
		// unchanged; any other page goes to updateData.
		if (event.getObjects().size() == 0) {
			recyclerView.hideLoadingIndicator();
			return;
		}

		listAdapter.updateData(event.getObjects(), false);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OZStartHashtagMomentsEvent event) {
		// Delivered on the main thread, so the adapter can start playback at the listed visible
		// positions directly.
		listAdapter.playMoments(event.getVisiblePositions());
	}

	@SuppressWarnings("unused")
	public void onEvent(OZUpdateCommentCountEvent event) {
		listAdapter.updateCommentCount(event.getCount(), event.getId());
	}

	@SuppressWarnings("unused")
	public void onEvent(OZUpdateLikeCountEvent event) {
		listAdapter.updateLikeCount(event.getId(), event.isLiked(), event.getCount());
	}

	@Override
	public void onRefresh() {
		Context context = getActivity();
		// With no connection no fetch starts, a toast is shown and the spinner is cleared here.
		if (OZNetworkMonitor.isConnected(context)) {
			refresh();
		} else {
			Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView builds the adapter. Then only the superclass
		// records it, and onResume reads it back later through getUserVisibleHint.
		if (listAdapter != null) {
			if (isVisibleToUser) {
				listAdapter.restartLastMoment();
			} else {
				listAdapter.stopCurrentMoment(true, true);
			}
		}
	}

	/**
	 * Holds a strong reference to the fragment and reads its views or fields in each callback. It
	 * must therefore start only after onCreateView has set contentView, recyclerView and
	 * listAdapter.
	 */
	static class OZHashtagMomentsDataTask extends AsyncTask<String, Void, String> {

		private AnimationDrawable preloadAnimation;
		private View preloadIcon;
		private LinearLayout emptyCollection;
		private RelativeLayout empty;
		private ProgressBar progressIndicator;
		private RelativeLayout errorLayout;
		final OZHashtagListView listView;

		OZHashtagMomentsDataTask(OZHashtagListView listView) {
			super();
			this.listView = listView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the cards_empty container and hides the empty-collection and error layouts an
			// earlier load may have left visible, then starts the dark preloader animation.
			empty = (RelativeLayout) listView.contentView.findViewById(R.id.cards_empty);
			empty.setVisibility(View.VISIBLE);
			emptyCollection = (LinearLayout) listView.contentView.findViewById(R.id.empty_list_moments);
			emptyCollection.setVisibility(View.GONE);
			errorLayout = (RelativeLayout) listView.contentView.findViewById(R.id.loading_error_layout);
			errorLayout.setVisibility(View.GONE);

			preloadIcon = listView.contentView.findViewById(R.id.info_loading_indicator);
			preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
			preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
			preloadIcon.setVisibility(View.VISIBLE);
			preloadAnimation.start();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and leaves its result on the fragment rather than returning
			// it; onPostExecute reads it from there.
			listView.hashtagObjects = OZAPI2.getHashtagFeed(listView.hashtag);

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			//Grab a handle to the layout manager for the RecyclerView list
			LinearLayoutManager layoutManager = (LinearLayoutManager) listView.recyclerView.getLayoutManager();
			// Each load builds a new scroll listener over the fresh feed and replaces the previous
			// one.
			OZFeedEndlessScrollListener scrollListener = new OZFeedEndlessScrollListener(listView.hashtagObjects, layoutManager, true, listView.listAdapter);
			if (listView.feedScrollListener != null) {
				listView.recyclerView.removeOnScrollListener(listView.feedScrollListener);
			}
			listView.feedScrollListener = scrollListener;
			listView.recyclerView.addOnScrollListener(scrollListener);
			listView.listAdapter.initData(listView.hashtagObjects.getObjects(), false);

			// The adapter already has the objects, so only the layout is chosen here. A non-empty
			// feed hides the overlay, and an empty feed with no error shows the empty collection.
			// An error shows the error layout only while the fragment is attached, because
			// getActivity() is null once it is detached.
			if (listView.hashtagObjects.getObjects() != null && listView.hashtagObjects.getObjects().size() > 0) {
				empty.setVisibility(View.GONE);
				setLoadingIndicatorFooter();
			} else  {
				if(listView.hashtagObjects.getError() == null){
					setEmptyView();
				}
				else {
					if (listView.isAdded()) {
						OZUtils.handleError(listView.contentView, listView.hashtagObjects.getError(), listView.getActivity(), "Hashtag Moments");
						errorLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			// The preloader is hidden whichever branch ran.
			preloadIcon.setVisibility(View.GONE);
		}

		private void setEmptyView() {
			emptyCollection.setVisibility(View.VISIBLE);
			listView.aQuery.id(R.id.empty_moments_title).typeface(listView.fontSemiBoldCondensed);
			listView.aQuery.id(R.id.empty_moments_text).typeface(listView.fontRegularCondensed);
			listView.aQuery.id(R.id.empty_moments_btn).visibility(View.GONE);
		}

		/**
		 * Called only for a non-empty feed. With 12 objects, 12 < 20 hides the footer indicator;
		 * with 25 objects it is shown.
		 */
		private void setLoadingIndicatorFooter() {
			//Check if the footer has been already added
			if (listView.recyclerView.getFooterViewsCount() == 0) {
				if (listView.isAdded()) {
					listView.recyclerView.addLoadingIndicatorFooter(listView.getActivity());
				}
			}
			//Hide the loading indicator if fewer than 20 items were loaded
			if (listView.hashtagObjects.getObjects().size() < 20)
				listView.recyclerView.hideLoadingIndicator();
			else {
				listView.recyclerView.showLoadingIndicator();
			}
		}
	}
}
