/*
 * Gives the schedule floating button a press effect and toggles the day filter on release: down
 * shrinks it to 90% and up restores it, each over duration milliseconds, then calls
 * toggleScheduleDaysView.
 */
package com.oz.mobile.ui.list;

import android.view.MotionEvent;
import android.view.View;

import com.oz.mobile.util.OZUtils;

import java.lang.ref.WeakReference;

/**
 * this class animates the schedule floating action button and toggles the
 * schedule days view
 *
 */
class OZFloatingActionButtonOnTouchListener implements View.OnTouchListener {

	int duration = 200;
	private OZChannelScheduleListView fragment;
	private WeakReference<OZChannelScheduleListView> mRef;

	public OZFloatingActionButtonOnTouchListener(
			OZChannelScheduleListView fragment) {
		mRef = new WeakReference<OZChannelScheduleListView>(fragment);
		this.fragment = mRef.get();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			OZUtils.scaleView(v, (float) 1, (float) 0.90, duration);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			OZUtils.scaleView(v, (float) 0.90, (float) 1, duration);
			fragment.toggleScheduleDaysView();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
