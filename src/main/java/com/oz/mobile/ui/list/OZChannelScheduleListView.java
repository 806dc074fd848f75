/*
 * Shows one channel's schedule as a vertical list with sticky day headers, plus a strip of day
 * filters that slides into view when the floating button is tapped. The fragment holds the views,
 * adapters and shared state that the package's AsyncTasks read and replace: OZScheduleTask loads
 * the whole schedule on resume or refresh, OZLoadMoreDaysTask adds one day when an
 * OZUpdateScheduleListEvent arrives, and OZScheduleDayTask reloads around a day picked in the
 * filter. Whether the filter is open is read from scheduleFilter's translationY, where 0 means
 * shown and scheduleDaysViewHeight means hidden.
 */
package com.oz.mobile.ui.list;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.query.ViewQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZHideFloatingMenuEvent;
import com.oz.mobile.event.OZRefreshSubscribedChannelEvent;
import com.oz.mobile.event.OZUpdateNowPlayingEvent;
import com.oz.mobile.event.OZUpdateScheduleListEvent;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.components.OZHorizontalLinearLayoutManager;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.components.floatingactionbutton.FloatingActionButton;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * This is a fragment that loads the schedule list of a channel
 * It uses a RecyclerView from support v7
 *
 */
public class OZChannelScheduleListView extends Fragment implements
		OnRefreshListener {

	static final String TAG = "OZChannelScheduleListView";
	private ViewQuery aQuery;
	Channel channel;
	View contentView;
	SwipeRefreshLayout swipeRefreshLayout;
	OZRecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	OZHorizontalLinearLayoutManager scheduleLayoutManager;
	/**
	 * Height of the navigation header; the tasks move the list down by this much while the header
	 * is showing.
	 */
	int headerViewHeight;
	/**
	 * Offset that pushes the day filter out of view; a translationY equal to it means hidden, 0
	 * means shown.
	 */
	private int scheduleDaysViewHeight;
	OZScheduleDayFilterAdapter scheduleFilterAdapter;
	private FloatingActionButton scheduleFab;
	/**
	 * Channel brand color, darkened for the shader when the filter opens; stays 0 if no channel
	 * was known when the view was created.
	 */
	private int color;
	private OZScheduleTask initialTask;
	private OZLoadMoreDaysTask loadMoreDaysTask;
	/**
	 * Date string of each slot section, index-aligned with slotSections and the filter adapter;
	 * filled by OZScheduleTask.showLinearSchedule.
	 */
	ArrayList<String> scheduleDays;
	/**
	 * Index of today's section in scheduleDays; stays 0 if no section's date parses as today.
	 */
	int todayPosition;
	View scheduleFilter;
	/**
	 * Sections for every schedule day; findPreviousDayPos and OZLoadMoreDaysTask.findNextDayPos
	 * locate the loaded range by its first and last sections with a non-empty slot list.
	 */
	ArrayList<SlotSection> slotSections;
	OZScheduleAdapter listAdapter;
	/**
	 * Created by OZScheduleTask only for 'schedule'-type responses; the day-loading tasks mark or
	 * reset the ends of the loaded range through it.
	 */
	OZScheduleScrollListener scrollListener;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; channel
	 * then comes back from the saved bundle in onCreateView.
	 */
	public OZChannelScheduleListView() {
	}

	/**
	 * Keeps the channel in a field only; onSaveInstanceState writes it to the bundle so a
	 * recreated fragment can recover it.
	 */
	public OZChannelScheduleListView(Channel channel) {
		this.channel = channel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.recycler_cards_list, container,
				false);

		swipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		// The refresh spinner scales in and travels from 0 to 500 pixels below the top.
		swipeRefreshLayout.setProgressViewOffset(true, 0, 500);
		recyclerView = (OZRecyclerView) contentView
				.findViewById(R.id.recycler_list);

		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		RelativeLayout parent = (RelativeLayout) contentView
				.findViewById(R.id.oz_base);
		// The day filter layout is stacked over the list inside the base RelativeLayout;
		// initScheduleFilter looks up its views, so this has to come first.
		parent.addView(LayoutInflater.from(getActivity()).inflate(
				R.layout.schedule_filter, parent, false));

		aQuery = new ViewQuery(contentView);

		headerViewHeight = OZUtils.getNavigationHeaderHeight(getActivity());

		// The saved channel is used only when none was passed in, so a constructor-supplied
		// channel wins.
		if (savedInstanceState != null && channel == null) {
			channel = savedInstanceState.getParcelable("CHANNEL");
		}
		if (channel != null) {
			color = OZUtils.colorStringToColor(channel.getBrandColor());
		}
		// Runs after channel is resolved because the filter adapter is built from the channel's
		// brand color.
		initScheduleFilter();

		// Guarded so a recreated view reuses the existing adapter instead of building a second
		// one; each new recycler view gets it attached.
		recyclerView.initNavigation(getActivity());
		if (listAdapter == null) {
			listAdapter = new OZScheduleAdapter(getActivity()
					.getApplicationContext(), channel);
		}
		recyclerView.setAdapter(listAdapter);
		recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(
				listAdapter));

		// Registered on every view creation but unregistered only in onDestroy; unregistering
		// first keeps a recreated view from registering twice, which EventBus rejects.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);

		View footer = inflater.inflate(R.layout.gray_list_footer, recyclerView,
				false);
		recyclerView.addFooterView(footer);

		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("CHANNEL", channel);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each day is represented by a column in a Adapter and scrolled like a
	 * ScrollView if they don't fit on screen
	 */
	private void initScheduleFilter() {
		final ObservableRecyclerView scheduleDaysList = (ObservableRecyclerView) contentView
				.findViewById(R.id.schedule_days_list);
		int space = (int) getResources().getDimension(
				R.dimen.schedule_list_item_divider);
		scheduleDaysList.addItemDecoration(new OZItemDecoration(this,
				space));

		scheduleLayoutManager = new OZHorizontalLinearLayoutManager(
				getContext(), LinearLayoutManager.HORIZONTAL, false);
		scheduleDaysList.setLayoutManager(scheduleLayoutManager);
		if (scheduleFilterAdapter == null) {
			scheduleFilterAdapter = new OZScheduleDayFilterAdapter(
					getActivity().getApplicationContext(),
					OZUtils.colorStringToColor(channel.getBrandColor()), this);
			scheduleDaysList.setAdapter(scheduleFilterAdapter);
			scheduleFilterAdapter.setLayoutManager(scheduleLayoutManager);
		}

		scheduleFab = (FloatingActionButton) contentView
				.findViewById(R.id.schedule_fab);
		scheduleFab
				.setOnTouchListener(new OZFloatingActionButtonOnTouchListener(this));
		scheduleDaysViewHeight = (int) getResources().getDimension(
				R.dimen.schedule_day_height);
		scheduleFilter = contentView.findViewById(R.id.schedule_filter);
		// The filter starts hidden, shifted down by its own height.
		scheduleFilter.setTranslationY(scheduleDaysViewHeight);
		// When a hide animation ends, this listener scrolls the day strip to the selected day.
		scheduleFilter.animate().setListener(
				new OZScheduleFilterAnimationListener(this));
		// Tapping the dark shader behind the open filter closes it.
		aQuery.id(R.id.content_shader).clicked(
				new OZShaderOnClickListener(this));
	}

	private void refresh() {
		startInitialTask(true);
	}

	/**
	 * Stops the pull-to-refresh spinner; OZScheduleTask calls it after a refresh and after any
	 * failed load.
	 */
	final void onRefreshComplete() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while the list is empty, so returning to the fragment does not refetch;
		// pull-to-refresh goes through onRefresh.
		if (listAdapter.getCount() == 0 && channel != null) {
			startInitialTask(false);
		}
		if (recyclerView != null) {
			recyclerView.showHeader(0);
		}
	}

	private void startInitialTask(boolean refreshing) {
		// A newer load replaces the previous one; once an AsyncTask is cancelled its onPostExecute
		// is not called.
		if (initialTask != null) {
			initialTask.cancel(true);
		}
		initialTask = new OZScheduleTask(refreshing, this);
		// executeOnExecutor exists from API 11; the thread pool lets the load run alongside other
		// tasks instead of queuing on the serial executor. The Boolean argument is not read by the
		// task.
		if (Build.VERSION.SDK_INT > 10) {
			initialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					refreshing);
		} else {
			initialTask.execute();
		}
	}

	private void startLoadMoreDaysTask(int direction) {
		// Only a running task is cancelled; a pending or finished one is simply replaced.
		if (loadMoreDaysTask != null
				&& loadMoreDaysTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			loadMoreDaysTask.cancel(true);
		}
		loadMoreDaysTask = new OZLoadMoreDaysTask(direction, this);
		if (Build.VERSION.SDK_INT > 10) {
			loadMoreDaysTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					true);
		} else {
			loadMoreDaysTask.execute();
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
		// The touch listener keeps a strong reference to this fragment, so it is detached here.
		scheduleFab.setOnTouchListener(null);
	}

	public void onEventMainThread(OZUpdateScheduleListEvent event) {
		// A non-negative direction loads the next day and a negative one the previous day, as
		// OZLoadMoreDaysTask reads it.
		startLoadMoreDaysTask(event.getDirection());
	}

	public void onEvent(OZRefreshSubscribedChannelEvent event) {
		channel = event.getChannel();
		listAdapter.updateChannel(channel);
		// Reloads in refresh mode, so the current list stays visible and the full-screen preloader
		// is not shown.
		startInitialTask(true);
	}

	public void onEvent(OZHideFloatingMenuEvent event) {
		// Closes the filter only when it is fully open.
		if (scheduleFilter.getTranslationY() == 0) {
			hideScheduleDaysView();
		}
	}

	public void onEvent(OZUpdateNowPlayingEvent event) {
		// Index 0 is the slot that was playing and index 1 its replacement; both get this channel
		// before the adapter swaps them on the UI thread, because onEvent runs on the posting
		// thread.
		final Slot previousNowPlayingSlot = event.getSlots().get(0);
		final Slot updatedSlot = event.getSlots().get(1);
		updatedSlot.setChannel(channel);
		previousNowPlayingSlot.setChannel(channel);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listAdapter.updateNowPlayingSlot(previousNowPlayingSlot,
						updatedSlot);
			}
		});

	}

	@Override
	public void onRefresh() {
		// Without a network nothing is loaded and the spinner stops at once.
		if (OZNetworkMonitor.isConnected(getActivity())) {
			refresh();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getApplicationContext().getString(
							R.string.no_network_available), Toast.LENGTH_SHORT)
					.show();
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	final void toggleScheduleDaysView() {
		// Any non-zero translation, including one mid-animation, counts as hidden, so a tap during
		// the closing slide opens the filter again.
		if (scheduleFilter.getTranslationY() != 0) {
			showScheduleDaysView();
		} else {
			hideScheduleDaysView();
		}
	}

	private void showScheduleDaysView() {
		// Syncs the selected day to the date at the top of the list before sliding the strip up
		// over 200 ms.
		scrollDayViewToCurrentDay();
		OZUtils.fadeShaderIn(getActivity(), aQuery,
				OZUtils.makeDarkColor(color));
		scheduleFilter.animate().translationY(0).setDuration(200);
		notifyIsFilteringChanged(true);
	}

	public void hideScheduleDaysView() {
		OZUtils.fadeShaderOut(getActivity(), aQuery,
				OZUtils.makeDarkColor(color));
		scheduleFilter.animate().translationY(scheduleDaysViewHeight)
				.setDuration(200);
		scheduleFilterAdapter.resetSelectedDay();
		notifyIsFilteringChanged(false);
	}

	/**
	 * Paging in the activity is disabled while the filter is open and enabled again when it
	 * closes.
	 */
	private void notifyIsFilteringChanged(boolean isFiltering) {
		((OZChannelActivity) getActivity()).setPagingDisabled(isFiltering);
	}

	/**
	 * Returns early when the selected day is at least partly visible, since the first and last
	 * visible positions are used; otherwise it scrolls so up to two more days show on the side
	 * where the selection was hidden.
	 */
	final void scrollDayViewToSelectedPosition() {
		int position = scheduleFilterAdapter.getCurrentPosition();
		int firstCompletelyVisibleItemPosition = scheduleLayoutManager
				.findFirstVisibleItemPosition();
		int lastCompletelyVisibleItemPosition = scheduleLayoutManager
				.findLastVisibleItemPosition();

		if (position <= lastCompletelyVisibleItemPosition
				&& position >= firstCompletelyVisibleItemPosition) {
			return;
		}

		// Example: 10 days, selection 4 past the last visible: daysLeft = 10 - 4 - 1 = 5, capped
		// to 2, so position 6 is scrolled into view.
		if (position > lastCompletelyVisibleItemPosition) {
			int daysLeft = scheduleFilterAdapter.getCount()
					- scheduleFilterAdapter.getCurrentPosition() - 1;
			if (daysLeft > 2) {
				daysLeft = 2;
			}
			scheduleLayoutManager.scrollToPosition(scheduleFilterAdapter
					.getCurrentPosition()
					+ daysLeft);
		} else {
			// Example: selection 1 before the first visible is not above 2, so position stays 1
			// and the strip scrolls to 1 - 1 = 0; selection 5 scrolls to 3.
			if (scheduleFilterAdapter.getCurrentPosition() > 2) {
				position = 2;
			}
			scheduleLayoutManager.scrollToPosition(scheduleFilterAdapter
					.getCurrentPosition() - position);
		}
	}

	private void scrollDayViewToCurrentDay() {

		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		// The adapter's header id is a yyyyMMdd number, reformatted to yyyy-MM-dd to match the
		// scheduleDays strings.
		long date = listAdapter.getHeaderId(firstVisibleItem);
		// -1 in case of no header
		if (date != -1) {
			// Falls back to day 0 when the date is not in scheduleDays or cannot be parsed.
			int scheduleDayPosition = 0;
			try {
				LocalDate calendarDate = DateTimeFormat.forPattern(
						"yyyyMMdd").parseLocalDate(String.valueOf(date));
				String ozDate = DateTimeFormat.forPattern(
						"yyyy-MM-dd").print(calendarDate);
				for (int i = 0; i < scheduleDays.size(); i++) {
					if (scheduleDays.get(i).equals(ozDate)) {
						scheduleDayPosition = i;
						break;
					}
				}
			} catch (IllegalArgumentException e) {
				String msg = e.getMessage();
			}
			scheduleFilterAdapter.updateSelectedDay(scheduleDayPosition);
			scrollDayViewToSelectedPosition();
		}

	}

	/**
	 * Returns the index just before the first section holding slots, which is the day to prepend;
	 * -1 when section 0 already holds slots or none do. Example: slots in sections 2 to 4 gives 1.
	 */
	public int findPreviousDayPos(ArrayList<SlotSection> slots) {
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).getSlots().size() != 0) {
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * position indexes slotSections, matching scheduleDays by index. Plain execute() puts the task
	 * on the serial executor on API 11 and later.
	 */
	public void selectScheduleDay(int position) {
		hideScheduleDaysView();
		new OZScheduleDayTask(position, this).execute();
	}

}
