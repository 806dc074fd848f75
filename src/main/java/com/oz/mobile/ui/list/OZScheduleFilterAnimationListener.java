package com.oz.mobile.ui.list;

import android.animation.Animator;

/**
 * This class will listen for the animation when the schedule list is hided and scroll to the day that's currently been selected
 *
 */
class OZScheduleFilterAnimationListener implements Animator.AnimatorListener {

	final OZChannelScheduleListView fragment;

	OZScheduleFilterAnimationListener(
			OZChannelScheduleListView ozChannelScheduleListView) {
		fragment = ozChannelScheduleListView;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Acts only after the hide animation, identified by a non-zero translation.
		if (fragment.scheduleFilter.getTranslationY() != 0) {
			fragment.scheduleFilter.clearAnimation();
			fragment.scrollDayViewToSelectedPosition();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
