/*
 * Shows a pull-to-refresh list of channels backed by OZPortalChannelListAdapter. Loads are run by
 * OZPortalClubDataTask, started when the adapter is empty on resume, on a swipe while online, or
 * on follow-list and subscription events; the adapter's rows are replaced when an
 * OZUpdateChannelsListEvent arrives. The fragment stays registered on the EventBus from onCreate
 * until onDestroy, and myClubs is written to and restored from saved state under the key
 * MY_CHANNELS.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.oz.api.data.Channels;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZFollowListUpdated;
import com.oz.mobile.event.OZRefreshSubscribedChannelEvent;
import com.oz.mobile.event.OZUpdateChannelsListEvent;
import com.oz.mobile.ui.list.adapters.OZPortalChannelListAdapter;
import com.oz.mobile.util.OZNetworkMonitor;

import de.greenrobot.event.EventBus;

public class OZPortalClubListView extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = OZPortalClubListView.class
			.getSimpleName();
	View contentView;
	ListView clubListView;

	Channels myClubs;
	OZPortalChannelListAdapter clubListAdapter;
	SwipeRefreshLayout swipeRefreshLayout;
	private OZPortalClubDataTask clubDataTask;
	String type = "SPORT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		EventBus.getDefault().register(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.sidebar_list, parent, false);
		clubListView = (ListView) contentView.findViewById(android.R.id.list);
		View listFooterView = (View) inflater.inflate(
				R.layout.sidebar_list_footer, clubListView, false);
		// The footer is added before setAdapter because older ListView versions accept footer
		// views only before an adapter is set.
		clubListView.addFooterView(listFooterView);
		// The adapter is kept across view rebuilds, so rows loaded earlier reappear without
		// starting a new load.
		if (clubListAdapter == null) {
			clubListAdapter = new OZPortalChannelListAdapter(getActivity());

		}
		clubListView.setAdapter(clubListAdapter);

		if (savedInstanceState != null) {
			// Restore the channels saved in onSaveInstanceState.
			Channels myClubsTmp = savedInstanceState
					.getParcelable("MY_CHANNELS");
			if(myClubsTmp != null){
				myClubs =myClubsTmp;
				clubListAdapter.initData(myClubs.getChannels());
			}
		}
		swipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		return contentView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("MY_CHANNELS", myClubs);
		super.onSaveInstanceState(outState);
	}

	public void onRefresh() {
		Context ctx = (Context) getActivity();
		// if connection - refresh .
		// if not - stop to refresh
		if (OZNetworkMonitor.isConnected(ctx)) {
			refresh();
		} else {
			Toast.makeText(ctx,
					ctx.getString(R.string.no_network_available),
					Toast.LENGTH_SHORT).show();
			// No load is started while offline, so the spinner is cleared here or it would stay
			// shown.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void refresh() {
		startClubDataTask();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// re-register so the fragment is registered exactly once
		 EventBus.getDefault().unregister(this);
		 EventBus.getDefault().register(this);
		// An empty adapter means nothing was restored or loaded yet, so a fetch starts; otherwise
		// the existing rows are only redrawn.
		if (clubListAdapter.getCount() == 0 ) {
			startClubDataTask();			
		} else {
			clubListAdapter.notifyDataSetChanged();

			
		}

	}

	private void startClubDataTask() {
		// Cancelling the earlier task first leaves only the newest load active when refreshes come
		// in quick succession.
		if (clubDataTask != null) {
			clubDataTask.cancel(true);
		}
		clubDataTask = new OZPortalClubDataTask(this);
		// The thread pool executor lets this load run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		clubDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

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

	}

	public void onEvent(OZFollowListUpdated event) {
		refresh();
	}

	public void onEvent(OZRefreshSubscribedChannelEvent event) {
		refresh();
	}

	/**
	 * Delivered on the main thread, since the adapter and its list may only be changed there.
	 */
	public void onEventMainThread(OZUpdateChannelsListEvent event) {
		clubListAdapter.updateData(event.getChannels());
		clubListAdapter.notifyDataSetChanged();
	}
}
