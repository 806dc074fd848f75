/*
 * Loads or refreshes a channel's whole schedule and fills the fragment with it. doInBackground
 * fetches the schedule from the channel's link; for a 'schedule'-type response it stores the
 * sections on the fragment and also fetches the day before the first loaded one. onPostExecute
 * then builds the day-by-day list with the day filter, or loads a flat slot list for other types,
 * and shows the error layout when the schedule is missing or empty. With refreshing set, the swipe
 * spinner stands in for the full-screen preloader.
 */
package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.oz.api.OZAPI2;
import com.oz.api.data.Schedule;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.util.OZUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class creates an async task which loads or refreshes the schedule list
 */

class OZScheduleTask extends AsyncTask<Boolean, Void, Boolean> {

	private Schedule schedule;
	private ArrayList<Slot> previousDaySlots;
	/**
	 * True for pull-to-refresh and channel changes: the current content stays visible and no
	 * preloader is created.
	 */
	private boolean refreshing;
	private RelativeLayout empty;
	private View preloadIcon;
	private RelativeLayout errorLayout;
	private AnimationDrawable preloadAnimation;
	OZChannelScheduleListView fragment;
	private WeakReference<OZChannelScheduleListView> mRef;

	public OZScheduleTask(boolean refreshing,
			OZChannelScheduleListView fragment) {
		previousDaySlots = new ArrayList<Slot>();
		this.refreshing = refreshing;
		mRef = new WeakReference<OZChannelScheduleListView>(fragment);
		this.fragment = mRef.get();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		empty = (RelativeLayout) fragment.contentView.findViewById(R.id.cards_empty);
		errorLayout = (RelativeLayout) fragment.contentView.findViewById(R.id.loading_error_layout);
		errorLayout.setVisibility(View.GONE);
		if (!refreshing) {
			empty.setVisibility(View.VISIBLE);
			preloadIcon = fragment.contentView.findViewById(R.id.info_loading_indicator);
			preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
			preloadIcon.setVisibility(View.VISIBLE);
			preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
			preloadAnimation.start();
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		if (fragment.channel != null) {
			schedule = OZAPI2.getScheduleUsingUrl(fragment.channel.getLinks()
					.getSchedule());
		}
		if (schedule != null
				&& schedule.getType() != null
				&& schedule.getType().equals("schedule")
				&& schedule.getSlotSections() != null) {
			// Sections are written to the fragment from the background thread, before
			// onPostExecute reads them.
			fragment.slotSections = schedule.getSlotSections();
			previousDaySlots = new ArrayList<Slot>();
			// The day just before the first loaded section is fetched here and later placed above
			// it in the list.
			int pos = fragment.findPreviousDayPos(fragment.slotSections);
			if (pos != -1) {
				previousDaySlots = OZAPI2.getSlotsUsingUrl(fragment.slotSections.get(pos).getLink())
						.getSlots();
			}
		}
		// Success means only that a schedule came back; emptiness is checked separately in
		// onPostExecute.
		return schedule != null ? true : false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// isAdded skips the UI update if the fragment has left its activity while the fetch ran.
		if (schedule != null && fragment.isAdded() && result) {
			fragment.listAdapter.setScheduleType(schedule.getType());

			if (schedule.getType() != null
					&& schedule.getType().equals("schedule")) {
				// Pull-to-refresh is turned off for the day-by-day list.
				fragment.swipeRefreshLayout.setEnabled(false);
				showLinearSchedule(previousDaySlots);
			} else {
				fragment.listAdapter.loadData(schedule.getSlots());
			}

			if (refreshing) {
				fragment.listAdapter.notifyDataSetChanged();
				fragment.onRefreshComplete();
			} else {
				// preloadAnimation exists only when not refreshing, matching the branch in
				// onPreExecute.
				preloadAnimation.stop();
				preloadIcon.setVisibility(View.GONE);
			}
		}

		if (schedule != null && !scheduleIsEmpty()) {
			empty.setVisibility(View.GONE);
		} else {
			if (schedule != null && schedule.getError() != null && fragment.isAdded()) {
				OZUtils.handleError(fragment.contentView, schedule.getError(),
						fragment.getActivity(), "Stream");
			}

			errorLayout.setVisibility(View.VISIBLE);
			// a failed refresh stops its spinner; a failed first load stops its preloader
			fragment.onRefreshComplete();
			if (preloadIcon != null) {
				preloadIcon.setVisibility(View.GONE);
			}
			if (fragment.isAdded()) {
				((OZChannelActivity) fragment.getActivity()).hideUpcoming();
			}
		}
	}

	/**
	 * Checks the sections for 'schedule' types and the plain slots otherwise; a missing list
	 * counts as empty. Must be called with a non-null schedule.
	 */
	public boolean scheduleIsEmpty() {
		if (schedule.getType() != null
				&& schedule.getType().equals("schedule")) {
			if (schedule.getSlotSections() == null
					|| schedule.getSlotSections().size() <= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			if (schedule.getSlots() == null || schedule.getSlots().size() <= 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Builds one flat list from every section that holds slots, records each date in scheduleDays
	 * along with today's index, and finds the now-playing slot. currentSlotPos is searched only in
	 * the first section that holds slots and is relative to that section. Example: 3 previous-day
	 * slots and now-playing at index 4 gives list position 7.
	 */
	private void showLinearSchedule(ArrayList<Slot> prevDateSlots) {
		fragment.scrollListener = new OZScheduleScrollListener(fragment.layoutManager);
		fragment.recyclerView.addOnScrollListener(fragment.scrollListener);
		fragment.recyclerView.setHasSectionHeaders(true);
		fragment.scheduleFilter.setVisibility(View.VISIBLE);

		if (fragment.slotSections != null) {
			fragment.scheduleDays = new ArrayList<String>();
			ArrayList<Slot> slots = new ArrayList<Slot>();
			DateTimeFormatter sdf = DateTimeFormat.forPattern(
					"yyyy-MM-dd");
			int currentSlotPos = -1;
			for (int i = 0; i < fragment.slotSections.size(); i++) {
				fragment.scheduleDays.add(fragment.slotSections.get(i).getDate());
				try {
					if (OZUtils.isToday(sdf.parseLocalDate(fragment.slotSections.get(i)
							.getDate()))) {
						fragment.todayPosition = i;
					}
				} catch (IllegalArgumentException e) {
					String msg = e.getMessage();
				}
				if (fragment.slotSections.get(i).getSlots() != null
						&& fragment.slotSections.get(i).getSlots().size() != 0) {
					slots.addAll(fragment.slotSections.get(i).getSlots());

					if (currentSlotPos == -1) {
						ArrayList<Slot> mSlots = fragment.slotSections.get(i)
								.getSlots();
						for (int j = 0; j < mSlots.size(); j++) {
							if (mSlots.get(j).getMeta().isNowPlaying()) {
								currentSlotPos = j;
								break;
							}
						}
					}
				}
			}
			if (prevDateSlots.size() != 0) {
				// The previous day goes in front, so every later index shifts by its size.
				slots.addAll(0, prevDateSlots);
			}
			fragment.listAdapter.loadData(slots);
			fragment.recyclerView.animate().translationY(
					fragment.headerViewHeight);
			scrollToNowPlayingSlot(currentSlotPos + prevDateSlots.size());

			fragment.scheduleFilterAdapter.loadData(fragment.scheduleDays);
			fragment.scheduleFilterAdapter.setCurrentPosition(fragment.todayPosition);
			scrollDayViewToStartPosition();
		}
	}

	/**
	 * Keeps up to two days visible before today: todayPosition 5 scrolls to 3, and todayPosition 2
	 * or less scrolls to 0.
	 */
	private void scrollDayViewToStartPosition() {
		if ((fragment.todayPosition - 2) > 0) {
			fragment.scheduleLayoutManager.scrollToPosition(fragment.todayPosition - 2);
		} else {
			fragment.scheduleLayoutManager.scrollToPosition(0);
		}
	}

	/**
	 * Scrolls to pos + 1, inset from the top by the card header height. With no now-playing slot
	 * and no previous-day slots, pos is -1, so position 0 is used.
	 */
	public void scrollToNowPlayingSlot(int pos) {
		int offset = (int) fragment.getResources().getDimension(
				R.dimen.card_header_height);
		fragment.layoutManager.scrollToPositionWithOffset(pos + 1, offset);
	}

}
