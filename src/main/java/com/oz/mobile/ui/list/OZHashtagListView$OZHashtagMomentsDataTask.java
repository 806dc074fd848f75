package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

/**
 * Fetches the hashtag feed on a background thread and stores it in the fragment's hashtagObjects.
 * The view is updated in onPreExecute and onPostExecute, which run on the main thread.
 */
class OZHashtagListView$OZHashtagMomentsDataTask extends AsyncTask<String, Void, String> {

	private AnimationDrawable preloadAnimation;
	private View preloadIcon;
	private LinearLayout emptyCollection;
	private RelativeLayout empty;
	private ProgressBar progressIndicator;
	private RelativeLayout errorLayout;
	final OZHashtagListView listView;

	OZHashtagListView$OZHashtagMomentsDataTask(OZHashtagListView listView) {
		super();
		this.listView = listView;
	}

	/**
	 * Puts the view into its loading state. This needs contentView, so the task may only start
	 * after onCreateView.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
		// The result is stored on the fragment, not returned. The String result is always empty.
		listView.hashtagObjects = OZAPI2.getHashtagFeed(listView.hashtag);

		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		//Grab a handle to the layout manager for the RecyclerView list
		LinearLayoutManager layoutManager = (LinearLayoutManager) listView.recyclerView.getLayoutManager();
		OZFeedEndlessScrollListener scrollListener = new OZFeedEndlessScrollListener(listView.hashtagObjects, layoutManager, true, listView.listAdapter);
		if (listView.feedScrollListener != null) {
			listView.recyclerView.removeOnScrollListener(listView.feedScrollListener);
		}
		listView.feedScrollListener = scrollListener;
		listView.recyclerView.addOnScrollListener(scrollListener);
		listView.listAdapter.initData(listView.hashtagObjects.getObjects(), false);

		// Three outcomes: items hide the loading container and set up the footer. No items and no
		// error show the empty view. An error shows the error layout, but only while the fragment
		// is attached, because getActivity is null otherwise.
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

		// The preloader is hidden in every outcome.
		preloadIcon.setVisibility(View.GONE);
	}

	private void setEmptyView() {
		emptyCollection.setVisibility(View.VISIBLE);
		listView.aQuery.id(R.id.empty_moments_title).typeface(listView.fontSemiBoldCondensed);
		listView.aQuery.id(R.id.empty_moments_text).typeface(listView.fontRegularCondensed);
		listView.aQuery.id(R.id.empty_moments_btn).visibility(View.GONE);
	}

	/**
	 * The footer is added once, and only while attached, since its creation needs the Activity. A
	 * first page of 12 items hides the footer indicator. A page of 20 or more shows it.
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
