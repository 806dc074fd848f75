package com.oz.mobile.ui.list;

import android.view.View;

import com.oz.mobile.event.OZPageChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Click handler for the button on the empty home view. It posts an OZPageChangeEvent with index 1
 * to the EventBus.
 */
class OZHomeListView$OZBrowseChannelsOnClickListener implements View.OnClickListener {

	final OZHomeListView homeListView;

	OZHomeListView$OZBrowseChannelsOnClickListener(OZHomeListView homeListView) {
		super();
		this.homeListView = homeListView;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new OZPageChangeEvent(1));
	}
}
