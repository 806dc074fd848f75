package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

/**
 * Switches the home list between loading, empty, error and content states. The Boolean parameter
 * and result are not read.
 */
class OZHomeListView$OZHomeDataTask extends AsyncTask<Boolean, Void, Boolean> {

	private View preloadIcon;
	private AnimationDrawable preloadAnimation;
	private View empty;
	private RelativeLayout errorLayout;
	private boolean refreshing;
	final OZHomeListView homeListView;

	public OZHomeListView$OZHomeDataTask(OZHomeListView homeListView, boolean refreshing) {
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

		// A header count of 2 means the navigation header plus the empty view. The empty view is
		// removed before loading so it does not show above new items.
		if(homeListView.recyclerView.getHeaderViewsCount() == 2 && homeListView.emptyView != null) {
			homeListView.recyclerView.removeHeaderView(homeListView.emptyView);
		}

		// A refresh already shows the swipe spinner, so the full preloader appears only for a
		// non-refresh load.
		if(!refreshing){
			empty.setVisibility(View.VISIBLE);
			preloadIcon.setVisibility(View.VISIBLE);
			preloadAnimation.start();
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... refresh) {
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

		// Cleanup for every outcome. Clearing followListUpdated stops the next onResume from
		// loading again.
		preloadAnimation.stop();
		preloadIcon.setVisibility(View.GONE);
		homeListView.followListUpdated = false;
		homeListView.onRefreshComplete();
	}

	private void displayEmptyListLayout() {
		// Adds the empty view only if it is not already there, so repeated empty loads do not
		// stack it.
		if(homeListView.recyclerView.getHeaderViewsCount() != 2){
			if(homeListView.emptyView != null){
				empty.setVisibility(View.VISIBLE);
				homeListView.recyclerView.addHeaderView(homeListView.emptyView);
			}
		}
	}

	/**
	 * The footer is added once, and only while attached. A page of 12 items hides its indicator. A
	 * page of 20 or more shows it.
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
