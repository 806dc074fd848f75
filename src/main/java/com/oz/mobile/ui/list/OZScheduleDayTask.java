/*
 * Rebuilds the schedule list around a day picked in the filter. onPreExecute hides the list behind
 * the preloader and copies each section's date and link into new sections without slots;
 * doInBackground fetches the chosen day and, unless it is the first, the day before; onPostExecute
 * fills those one or two sections, swaps them into the fragment, loads the combined slots and
 * positions the list. The loaded range restarts from the chosen day, and the scroll-driven loader
 * extends it from there.
 */
package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.oz.api.OZAPI2;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.api.data.Slots;
import com.oz.eon.footballtv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class will execute an async request to get a group of slots for a specific schedule day
 */

class OZScheduleDayTask extends AsyncTask<Boolean, Void, Boolean> {

	private Slots previousDaySlots;
	private ArrayList<SlotSection> newSlotSections;
	private Slots selectedDaySlots;
	private int selectedPosition;
	private RelativeLayout empty;
	private View preloadIcon;
	private AnimationDrawable preloadAnimation;
	private OZChannelScheduleListView fragment;
	private WeakReference<OZChannelScheduleListView> mRef;

	public OZScheduleDayTask(int selectedPosition,
			OZChannelScheduleListView fragment) {
		newSlotSections = new ArrayList<SlotSection>();
		this.selectedPosition = selectedPosition;
		mRef = new WeakReference<OZChannelScheduleListView>(fragment);
		this.fragment = mRef.get();
	}

	@Override
	protected void onPreExecute() {
		empty = (RelativeLayout) fragment.contentView.findViewById(R.id.cards_empty);
		empty.setVisibility(View.VISIBLE);
		preloadIcon = fragment.contentView.findViewById(R.id.info_loading_indicator);
		preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
		preloadIcon.setVisibility(View.VISIBLE);
		preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
		preloadAnimation.start();
		fragment.recyclerView.setVisibility(View.GONE);

		fragment.layoutManager.scrollToPosition(1);

		for (int i = 0; i < fragment.slotSections.size(); i++) {
			SlotSection temp = new SlotSection();
			temp.setDate(fragment.slotSections.get(i).getDate());
			temp.setLink(fragment.slotSections.get(i).getLink());
			newSlotSections.add(temp);
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		selectedDaySlots = OZAPI2.getSlotsUsingUrl(fragment.slotSections
				.get(selectedPosition).getLink());

		// Day 0 has no earlier section to fetch.
		if (selectedPosition != 0) {
			previousDaySlots = OZAPI2.getSlotsUsingUrl(fragment.slotSections
					.get(selectedPosition - 1).getLink());
		}

		// Only the chosen day decides success; a failed previous-day fetch just leaves
		// previousDaySlots null.
		return selectedDaySlots == null ? false : true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			newSlotSections.get(selectedPosition).setSlots(
					selectedDaySlots.getSlots());
			// The old sections, including days loaded by scrolling, are replaced, so only the
			// chosen day and the one before count as loaded.
			fragment.slotSections = newSlotSections;
			ArrayList<Slot> slots = new ArrayList<Slot>();
			if (previousDaySlots != null) {
				slots.addAll(previousDaySlots.getSlots());
				newSlotSections.get(selectedPosition - 1).setSlots(
						previousDaySlots.getSlots());
			}

			// The previous day's slots go first so the list stays in date order.
			slots.addAll(selectedDaySlots.getSlots());

			fragment.listAdapter.loadData(slots);

			fragment.scrollListener.reset();

			if (previousDaySlots != null
					&& previousDaySlots.getSlots().size() != 0) {
				if (fragment.recyclerView.getTranslationY() == 0 && fragment.recyclerView.headerIsShown()) {
					fragment.recyclerView.setTranslationY(fragment.headerViewHeight);
				}
				// Uses the same +1 as OZScheduleTask.scrollToNowPlayingSlot; with 5 previous-day
				// slots it scrolls to position 6, flush with the top.
				fragment.layoutManager.scrollToPositionWithOffset(
						previousDaySlots.getSlots().size() + 1, 0);
			} else {
				// With nothing before the chosen day, the earlier end of the schedule counts as
				// reached and the list returns to the top without translation.
				fragment.scrollListener.setEndOfSchedule(-1);
				if (fragment.recyclerView.headerIsHidden()) {
					fragment.layoutManager.scrollToPosition(1);
				}
				if (fragment.recyclerView.getTranslationY() != 0) {
					fragment.recyclerView.setTranslationY(0);
				}
			}

		}
		// Runs on failure too, so the list is shown again.
		empty.setVisibility(View.GONE);
		preloadIcon.setVisibility(View.GONE);
		fragment.recyclerView.setVisibility(View.VISIBLE);
	}
}
