/*
 * Closes the schedule day filter when the dark shader behind it is clicked.
 */
package com.oz.mobile.ui.list;

import android.view.View;

class OZShaderOnClickListener implements View.OnClickListener {

	final OZChannelScheduleListView fragment;

	OZShaderOnClickListener(OZChannelScheduleListView ozChannelScheduleListView) {
		fragment = ozChannelScheduleListView;
	}

	@Override
	public void onClick(View v) {
		fragment.hideScheduleDaysView();
	}

}
