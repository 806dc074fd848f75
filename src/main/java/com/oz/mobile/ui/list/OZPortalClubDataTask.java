/*
 * Loads the fragment's portal channels off the main thread and drives the loading, empty and error
 * views around that call. onPreExecute hides the empty-clubs and error views and starts the
 * preloader, doInBackground fetches the channels for fragment.type, and onPostExecute hands them
 * to the club list adapter and picks the view to show. The task reads and writes the fragment's
 * own fields: contentView, myClubs, clubListAdapter, swipeRefreshLayout and clubListView. Because
 * of that, myClubs holds the new result only from doInBackground on.
 */
package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;

class OZPortalClubDataTask extends AsyncTask<String, Void, String> {
	/**
	 * The owning list fragment, kept for the whole task and used from both the background and the
	 * main thread.
	 */
	final OZPortalClubListView fragment;
	private View empty;
	private View preloadIcon;
	private View emptyClubs;
	private View errorLayout;
	private AnimationDrawable preloadAnimation;

	OZPortalClubDataTask(OZPortalClubListView mainActivity) {

		fragment = mainActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Views are looked up from the fragment's content view, so the task assumes onCreateView
		// has already run.
		empty = fragment.contentView.findViewById(R.id.empty);
		emptyClubs = (View) fragment.contentView.findViewById(R.id.list_empty);
		emptyClubs.setVisibility(View.GONE);
		errorLayout = (View) fragment.contentView.findViewById(R.id.loading_error_layout);
		errorLayout.setVisibility(View.GONE);

		preloadIcon = (View) fragment.contentView
				.findViewById(R.id.info_loading_indicator);
		// Setting the resource first is what makes getBackground return the AnimationDrawable that
		// is cast and started below.
		preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
		preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();

		empty.setVisibility(View.VISIBLE);
		preloadIcon.setVisibility(View.VISIBLE);
		preloadAnimation.start();
	}

	@Override
	protected String doInBackground(String... msg) {
		// Writes the result straight into the fragment field; onPostExecute reads it back on the
		// main thread.
		fragment.myClubs = OZAPI2.getPortalChannels(fragment.type);
		return "";
	}

	@Override
	protected void onPostExecute(String msg) {
		super.onPostExecute(msg);

		// The adapter gets the channels before the outcome is chosen, so the list is refilled
		// whether or not any channels came back.
		fragment.clubListAdapter.initData(fragment.myClubs.getChannels());
		// A null or empty channel list with no error shows the empty-clubs view; with an error,
		// the error layout is only shown while the fragment is still added.
		if(fragment.myClubs.getChannels() == null || fragment.myClubs.getChannels().size() <=0){
			if(fragment.myClubs.getError() == null ){
				empty.setVisibility(View.VISIBLE);
				emptyClubs.setVisibility(View.VISIBLE);
			} else if(fragment.isAdded()){
				// The isAdded check keeps the error layout hidden when the fragment has already
				// left its activity by the time the result arrives.
				errorLayout.setVisibility(View.VISIBLE);
			}
		} else {
			empty.setVisibility(View.GONE);
		}
		// The loading indicator and pull-to-refresh spinner are always stopped, whatever the
		// outcome.
		preloadIcon.setVisibility(View.GONE);

		fragment.swipeRefreshLayout.setRefreshing(false);
		// Redraws the rows already on screen with the data the adapter just received.
		fragment.clubListView.invalidateViews();
	}
}
