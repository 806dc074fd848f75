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

/**
 * Fragment showing the feed for one hashtag. It is registered on the EventBus only between
 * onResume and onStop, so feed, count and playback events posted while it is stopped never reach
 * it.
 */
public class OZHashtagListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	static final String TAG = OZHashtagListView.class.getSimpleName();

	private Typeface fontLightCondensed;
	Typeface fontRegularCondensed;
	Typeface fontSemiBoldCondensed;
	ViewQuery aQuery;
	View contentView;
	FeedObjects hashtagObjects;
	OZRecyclerView recyclerView;
	OZHashtagFeedAdapter listAdapter;
	OZFeedEndlessScrollListener feedScrollListener;

	private OZFilter filter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private OZHashtagListView$OZHashtagMomentsDataTask momentsDataTask;
	String hashtag;

	public OZHashtagListView() {
	}

	/**
	 * Captures the filter current at construction and the hashtag the data task sends to the API.
	 * The no-argument constructor leaves both null.
	 */
	public OZHashtagListView(String hashtag) {
		filter = OZDataStore.getCurrentFilter();
		this.hashtag = hashtag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// that.
		if (listAdapter == null) {
			listAdapter = new OZHashtagFeedAdapter(getActivity().getApplicationContext(), recyclerView, this);
			recyclerView.setAdapter(listAdapter);
		}

		return contentView;
	}

	/**
	 * The swipe spinner is cleared as soon as the task is started, not when it finishes. The
	 * task's own preloader shows the loading state instead.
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
		// Unregistering first lets register run again safely when onResume repeats without onStop
		// in between. EventBus rejects a second registration of the same subscriber.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
		// An empty adapter means nothing has been loaded yet, so fetch. Otherwise just resume
		// playback, and only if this page is the one being shown.
		if (listAdapter.getItemCount() == 0) {
			startDataTask();
		} else {
			if (getUserVisibleHint()) {
				listAdapter.restartLastMoment();
			}
		}


	}

	/**
	 * Filter changes are delivered here but cause no reload of a hashtag feed.
	 */
	@SuppressWarnings("unused")
	public void onEvent(OZFilterEvent ozFilterEvent) {
	}

	@SuppressWarnings("unused")
	public void onEvent(OZFollowListUpdated ozFollowListUpdated) {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels any running task so only the newest fetch updates the view. A cancelled AsyncTask
	 * skips onPostExecute.
	 */
	private void startDataTask() {
		if (momentsDataTask != null) {
			momentsDataTask.cancel(true);
		}
		momentsDataTask = new OZHashtagListView$OZHashtagMomentsDataTask(this);
		// From API 11, execute() runs tasks one at a time on a single thread. The thread pool lets
		// this fetch run alongside other tasks.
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
		listAdapter.stopCurrentMoment(true, false);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * An empty page hides the footer loading indicator and leaves the adapter's data unchanged.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(OZUpdateHashtagFeedEvent event) {
		if (event.getObjects().size() == 0) {
			recyclerView.hideLoadingIndicator();
			return;
		}

		listAdapter.updateData(event.getObjects(), false);
	}

	/**
	 * Delivered on the main thread because the adapter starts playback in views.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(OZStartHashtagMomentsEvent event) {
		listAdapter.playMoments(event.getVisiblePositions());
	}

	/**
	 * Plain onEvent runs on whatever thread posted the event, so the adapter update runs on that
	 * thread too.
	 */
	@SuppressWarnings("unused")
	public void onEvent(OZUpdateCommentCountEvent event) {
		listAdapter.updateCommentCount(event.getCount(), event.getId());
	}

	@SuppressWarnings("unused")
	public void onEvent(OZUpdateLikeCountEvent event) {
		listAdapter.updateLikeCount(event.getId(), event.isLiked(), event.getCount());
	}

	/**
	 * Without a network, the spinner must be cleared here, or it keeps spinning with no task to
	 * stop it.
	 */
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreateView, while the adapter is still null.
		if (listAdapter != null) {
			if (isVisibleToUser) {
				listAdapter.restartLastMoment();
			} else {
				listAdapter.stopCurrentMoment(true, true);
			}
		}
	}
}
