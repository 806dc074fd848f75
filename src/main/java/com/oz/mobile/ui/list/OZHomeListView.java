/*
 * Shows the home moment feed in a fragment with a navigation header, a cast button in the options
 * menu, pull-to-refresh and moment playback. OZHomeDataTask fetches the feed into homeObjects on a
 * background thread. On the main thread it replaces the endless-scroll listener, loads the
 * adapter, picks the list, empty-header or error layout and ends the refresh spinner. The fragment
 * stays on EventBus from onCreate to onDestroy, so a follow-list change received while it is
 * stopped only sets followListUpdated. onResume then turns that flag into a refreshing reload, and
 * setUserVisibleHint turns it into playing the initial moment. The fetched feed is saved in the
 * instance state and restored in onCreateView, so recreation does not need a fresh fetch.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.query.ViewQuery;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.oz.api.data.FeedObjects;
import com.oz.eon.footballtv.R;
import com.oz.mobile.data.OZDataStore;
import com.oz.mobile.event.OZFilterEvent;
import com.oz.mobile.event.OZFollowListUpdated;
import com.oz.mobile.event.OZStartHomeMomentsEvent;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateHomeFeedEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZHomeFeedAdapter;
import com.oz.mobile.util.OZFilter;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.PixelUtil;

import de.greenrobot.event.EventBus;
import com.oz.mobile.event.OZPageChangeEvent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.RelativeLayout;
import com.oz.api.OZAPI2;

public class OZHomeListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	static final String TAG = OZHomeListView.class.getSimpleName();

	private ViewQuery aQuery;
	View contentView;
	/**
	 * Inflated in onCreateView but shown only as a second recycler header when a load returns no
	 * items and no error. The data task adds or removes it by checking for a header count of 2.
	 */
	View emptyView;
	FeedObjects homeObjects;
	OZRecyclerView recyclerView;
	OZHomeFeedAdapter listAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	private Typeface fontRegularCondensed;
	private Typeface fontSemiBoldCondensed;
	private Typeface fontSemiBold;

	private OZHomeDataTask dataTask;
	private OZFilter filter = OZDataStore.getCurrentFilter();
	/**
	 * Set by a follow-list event. Cleared at the end of every load and by the first visible hint
	 * that plays the initial moment.
	 */
	boolean followListUpdated;
	/**
	 * Remembered so each load can detach the previous listener before adding a new one.
	 */
	OZFeedEndlessScrollListener scrollListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered here rather than in onResume, so events, including follow-list changes, still
		// arrive while the fragment is stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.recycler_cards_list, container, false);
		fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_regular_condensed));
		fontSemiBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold));
		fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold_condensed));
		recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// Each new recycler view gets the navigation header and then the adapter, which is built
		// once. That makes the header header 1, and the data task treats a header count of 2 as the
		// empty view being present.
		View headerView = recyclerView.initNavigation(getActivity());
		recyclerView.addHeaderView(headerView);
		if (listAdapter == null) {
			listAdapter = new OZHomeFeedAdapter(getActivity(), recyclerView, this);
		}
		recyclerView.setAdapter(listAdapter);
		// Restoring the saved feed fills the adapter, so onResume sees a non-zero item count and
		// skips the first fetch unless the follow list changed.
		if (savedInstanceState != null) {
			FeedObjects feedObjects = savedInstanceState.getParcelable("HOME_OBJECTS");
			if (feedObjects != null) {
				homeObjects = feedObjects;
				listAdapter.initData(homeObjects.getObjects());
			}
		}
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setProgressViewOffset(true, 0, 500);
		aQuery = new ViewQuery(contentView);

		emptyView = inflater.inflate(R.layout.empty_list_home, recyclerView, false);
		aQuery.id(emptyView.findViewById(R.id.empty_home_title)).typeface(fontSemiBold);
		aQuery.id(emptyView.findViewById(R.id.empty_home_text)).typeface(fontRegularCondensed);
		aQuery.id(emptyView.findViewById(R.id.empty_home_btn)).typeface(fontSemiBoldCondensed)
				.clicked(new OZBrowseChannelsOnClickListener(this));
		// The empty view's top margin is half the screen height passed through pxToDp. For
		// example, a 1920 px tall display passes in 960.
		int deviceHeight = OZUtils.getDisplaySize(getActivity()).y;
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
		params.setMargins(0, PixelUtil.pxToDp(getActivity(), deviceHeight / 2), 0, 0);

		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("HOME_OBJECTS", homeObjects);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_activity_menu, menu);
		// Attaches the Cast media route button to the item from the menu just inflated, so the
		// inflate has to come first.
		CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu, R.id.media_route_menu_item);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onRefresh() {
		Context context = getActivity();
		if (OZNetworkMonitor.isConnected(context)) {
			refresh();
		} else {
			Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	private void refresh() {
		if (recyclerView != null) {
			// Pull-to-refresh reloads with refreshing set to true. The task then leaves the
			// full-screen preloader hidden, and its onPostExecute clears the spinner.
			startSinglesDataTask(true);
		}
	}

	final void onRefreshComplete() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A follow change since the last load forces a refreshing reload. Otherwise an empty
		// adapter gets a full load with the preloader, and a filled one only resumes playback if
		// this page is shown.
		if (followListUpdated) {
			startSinglesDataTask(true);
		} else {
			if (listAdapter.getItemCount() == 0 && recyclerView != null) {
				startSinglesDataTask(false);
			}else {
				if (getUserVisibleHint()) {
					listAdapter.restartLastMoment();
				}
			}
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEvent(OZFollowListUpdated event) {
		// Only flagged here; the reload happens in the next onResume.
		followListUpdated = true;
	}

	@SuppressWarnings("unused")
	public void onEvent(OZFilterEvent ozFilterEvent) {
		// A filter change reloads straight away in refreshing mode, whether or not the fragment is
		// resumed.
		startSinglesDataTask(true);
	}

	@SuppressWarnings("unused")
	public void onEvent(OZUpdateCommentCountEvent event) {
		listAdapter.updateCommentCount(event.getCount(), event.getId());
	}

	@SuppressWarnings("unused")
	public void onEvent(OZUpdateLikeCountEvent event) {
		listAdapter.updateLikeCount(event.getId(), event.isLiked(), event.getCount());
	}

	/**
	 * Cancels any running load first, so only the newest one reaches onPostExecute. The task reads
	 * refreshing from its constructor.
	 */
	private void startSinglesDataTask(boolean refreshing) {
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		dataTask = new OZHomeDataTask(this, refreshing);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refreshing);
		} else {
			dataTask.execute();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only stops playback; the bus registration stays until onDestroy.
		listAdapter.stopCurrentMoment(true, false);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OZUpdateHomeFeedEvent event) {
		// An empty page hides the footer loading indicator and leaves the adapter as it is.
		if (event.getObjects().size() == 0) {
			recyclerView.hideLoadingIndicator();
			return;
		}

		listAdapter.updateData(event.getObjects(), false);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OZStartHomeMomentsEvent event) {
		listAdapter.playMoments(event.getVisiblePositions());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView the adapter is null and the superclass only records the hint. After
		// a follow change, the first visible hint plays from the initial moment and clears the
		// flag; later hints resume the last moment.
		if (listAdapter != null) {
			if (isVisibleToUser) {
				if(followListUpdated){
					listAdapter.playInitialMoment();
					followListUpdated = false;
				}
				else
					listAdapter.restartLastMoment();
			} else {
				listAdapter.stopCurrentMoment(true, true);
			}
		}
	}

	static class OZBrowseChannelsOnClickListener implements View.OnClickListener {

		final OZHomeListView homeListView;

		OZBrowseChannelsOnClickListener(OZHomeListView homeListView) {
			super();
			this.homeListView = homeListView;
		}

		@Override
		public void onClick(View v) {
			// The click only posts a page-change event with argument 1 on the bus; any navigation
			// is up to that event's subscribers.
			EventBus.getDefault().post(new OZPageChangeEvent(1));
		}
	}

	/**
	 * Reads and writes the fragment's fields in its callbacks, so onCreateView must have run
	 * first. The refreshing flag decides whether the full-screen preloader is shown.
	 */
	static class OZHomeDataTask extends AsyncTask<Boolean, Void, Boolean> {

		private View preloadIcon;
		private AnimationDrawable preloadAnimation;
		private View empty;
		private RelativeLayout errorLayout;
		private boolean refreshing;
		final OZHomeListView homeListView;

		public OZHomeDataTask(OZHomeListView homeListView, boolean refreshing) {
			super();
			this.homeListView = homeListView;
			this.refreshing = refreshing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			empty = homeListView.contentView.findViewById(R.id.cards_empty);
			errorLayout = (RelativeLayout) homeListView.contentView.findViewById(R.id.loading_error_layout);
			errorLayout.setVisibility(View.GONE);

			preloadIcon = homeListView.contentView.findViewById(R.id.info_loading_indicator);
			preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
			preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();

			// A header count of 2 means the empty view from an earlier empty result is still
			// attached, so it is removed before the new load.
			if(homeListView.recyclerView.getHeaderViewsCount() == 2 && homeListView.emptyView != null) {
				homeListView.recyclerView.removeHeaderView(homeListView.emptyView);
			}

			// A refreshing reload, from pull-to-refresh, a filter change or a follow change, keeps
			// the current list on screen and relies on the swipe spinner instead of the preloader.
			if(!refreshing){
				empty.setVisibility(View.VISIBLE);
				preloadIcon.setVisibility(View.VISIBLE);
				preloadAnimation.start();
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... refresh) {
			// The result is left on the fragment, where onPostExecute and onSaveInstanceState read
			// it.
			homeListView.homeObjects = OZAPI2.getHomeFeed();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);

			// Remove the listener from an earlier load so pages are not requested twice
			if (homeListView.scrollListener != null) {
				homeListView.recyclerView.removeOnScrollListener(homeListView.scrollListener);
			}

			//Grab a handle to the layout manager for the RecyclerView list
			homeListView.scrollListener = new OZFeedEndlessScrollListener(homeListView.homeObjects, (LinearLayoutManager) homeListView.recyclerView.getLayoutManager(), true, homeListView.listAdapter);
			homeListView.recyclerView.addOnScrollListener(homeListView.scrollListener);

			// The adapter is filled first, then the layout is chosen. A non-empty feed hides the
			// overlay and sets up the footer, and an empty feed with no error adds the empty
			// header. An error shows the error layout only while the fragment is attached, because
			// getActivity() is null after it detaches.
			homeListView.listAdapter.initData(homeListView.homeObjects.getObjects());
			if (homeListView.homeObjects.getObjects() != null && homeListView.homeObjects.getObjects().size() > 0) {
				empty.setVisibility(View.GONE);
				setLoadingIndicatorFooter();
			} else if (homeListView.homeObjects.getError() == null) {
				displayEmptyListLayout();
			} else if(homeListView.homeObjects.getError() != null) {
				if (homeListView.isAdded()) {
					OZUtils.handleError(homeListView.contentView, homeListView.homeObjects.getError(), homeListView.getActivity(), "Home");
					errorLayout.setVisibility(View.VISIBLE);
				}
			}

			// These steps run on every outcome: the preloader stops and hides, the follow flag
			// clears because the feed is now current, and the swipe spinner turns off.
			preloadAnimation.stop();
			preloadIcon.setVisibility(View.GONE);
			homeListView.followListUpdated = false;
			homeListView.onRefreshComplete();
		}

		private void displayEmptyListLayout() {
			// Adds the empty view as the second header only if it is not already there, so
			// repeated empty loads do not add it twice.
			if(homeListView.recyclerView.getHeaderViewsCount() != 2){
				if(homeListView.emptyView != null){
					empty.setVisibility(View.VISIBLE);
					homeListView.recyclerView.addHeaderView(homeListView.emptyView);
				}
			}
		}

		/**
		 * Called only for a non-empty feed. With 8 objects, 8 < 20 hides the footer indicator;
		 * with 30 it is shown. The footer itself is added once, and only while the fragment is
		 * attached.
		 */
		private void setLoadingIndicatorFooter() {
			//Check if the footer has been already added
			if (homeListView.recyclerView.getFooterViewsCount() == 0) {
				if (homeListView.isAdded()) {
					homeListView.recyclerView.addLoadingIndicatorFooter(homeListView.getActivity());
				}
			}
			//Hide the loading indicator if fewer than 20 items were loaded
			if (homeListView.homeObjects.getObjects().size() < 20)
				homeListView.recyclerView.hideLoadingIndicator();
			else {
				homeListView.recyclerView.showLoadingIndicator();
			}
		}

	}
}
