/*
 * Fetches one more schedule day when the list reaches an end of its loaded range. onPreExecute
 * picks the section after the last loaded one for a non-negative direction, or the one before the
 * first for a negative direction; doInBackground fetches its slots by link; onPostExecute appends
 * or prepends them and stores them in the section, or marks that end as reached when no day
 * qualifies or nothing came back.
 */
package com.oz.mobile.ui.list;

import android.os.AsyncTask;

import com.oz.api.OZAPI2;
import com.oz.api.data.SlotSection;
import com.oz.api.data.Slots;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class OZLoadMoreDaysTask extends AsyncTask<Boolean, Void, Boolean> {

	private OZChannelScheduleListView fragment;
	private Slots slots;
	private SlotSection slotSection;
	private int direction;
	private WeakReference<OZChannelScheduleListView> mRef;

	public OZLoadMoreDaysTask(int direction, OZChannelScheduleListView fragment) {
		this.direction = direction;
		mRef = new WeakReference<OZChannelScheduleListView>(fragment);
		this.fragment = mRef.get();
	}

	@Override
	protected void onPreExecute() {
		if (direction >= 0) {
			int pos = findNextDayPos(fragment.slotSections);
			// pos equals the list size when the last section is already loaded, so there is no
			// later day.
			if (pos != -1 && pos != fragment.slotSections.size()) {
				slotSection = fragment.slotSections.get(pos);
			}
		} else {
			int pos = fragment.findPreviousDayPos(fragment.slotSections);
			if (pos != -1) {
				slotSection = fragment.slotSections.get(pos);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {

		if (slotSection != null) {
			slots = OZAPI2.getSlotsUsingUrl(slotSection
					.getLink());
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (slots != null && slots.getSlots().size() != 0) {
			if (direction >= 0) {
				fragment.listAdapter.updateNextData(slots);
			} else {
				fragment.listAdapter.updatePrevData(slots);
			}
			slotSection.setSlots(slots.getSlots());
		} else {
			fragment.scrollListener.setEndOfSchedule(direction);
		}
	}

	/**
	 * Example: slots in sections 1 to 3 of 6 gives 4; -1 when no section holds slots.
	 */
	public int findNextDayPos(ArrayList<SlotSection> slots) {
		for (int i = slots.size() - 1; i >= 0; i--) {
			if (slots.get(i).getSlots().size() != 0) {
				return i + 1;
			}
		}
		return -1;
	}

}
