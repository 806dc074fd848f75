/*
 * Moves the activity's header bar in step with this scroll view, using the same drag tracking and
 * snap rules as the list component but never offsetting the view itself. initNavigation must be
 * called with an Activity context before scrolling, since it sets the header view, its height and
 * the callback that drives onScrollChanged. While attached, the view listens on the default
 * EventBus and shows the header at once when a navigation event arrives.
 */
package com.oz.mobile.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZShowNavigationEvent;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

public class OZScrollView extends ObservableScrollView implements ObservableScrollViewCallbacks {

	public OZScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OZScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OZScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister in onDetachedFromWindow, so a detached view stops receiving
		// events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	public void initNavigation(Context context) {
		Activity activity = (Activity) context;
		headerView = activity.findViewById(R.id.header);
		headerHeight = OZUtils.getNavigationHeaderHeight(context);
		setScrollViewCallbacks(this);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Only finger drags move the header; other scrolls leave it to the snap in
		// onUpOrCancelMotionEvent.
		if (!dragging) {
			return;
		}

		if (firstScroll) {
			float currentHeaderTranslationY = ViewHelper.getTranslationY(headerView);
			if (-headerHeight < currentHeaderTranslationY) {
				baseTranslationY = scrollY;
			}
		}
		// Same clamp as the list component: with headerHeight 150, base 100 and scrollY 180, the
		// header sits at -80.
		float headerTranslationY = ScrollUtils.getFloat(-(scrollY - baseTranslationY), -headerHeight, 0);
		ViewPropertyAnimator.animate(headerView).cancel();
		ViewHelper.setTranslationY(headerView, headerTranslationY);
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		baseTranslationY = 0;
		if (scrollState == ScrollState.DOWN) {
			showHeader(200);
		} else if (scrollState == ScrollState.UP) {
			int current = getCurrentScrollY();
			// Within the first headerHeight pixels of scroll, the header snaps back into view even
			// after an upward gesture.
			if (headerHeight > current) {
				showHeader(200);
			} else {
				hideHeader(200);
			}
		} else {
			// Even if onScroll is not called, the header view may be translated. If so, it should be animated automatically.
			if (!headerIsShown() && !headerIsHidden()) {
				showHeader(200);
			}
		}
	}

	public boolean headerIsShown() {
		return ViewHelper.getTranslationY(headerView) == 0;
	}

	public boolean headerIsHidden() {
		return ViewHelper.getTranslationY(headerView) == -headerHeight;
	}

	public void showHeader(int duration) {
		if (ViewHelper.getTranslationY(headerView) != 0) {
			ViewPropertyAnimator.animate(headerView).cancel();
			ViewPropertyAnimator.animate(headerView).translationY(0f).setDuration(duration).start();
		}
	}

	public void hideHeader(int duration) {
		if (ViewHelper.getTranslationY(headerView) != -headerHeight) {
			ViewPropertyAnimator.animate(headerView).cancel();
			ViewPropertyAnimator.animate(headerView).translationY((float) -headerHeight).setDuration(duration).start();
		}
	}

	/**
	 * EventBus calls this by method name for each posted OZShowNavigationEvent, and duration 0
	 * shows the header at once.
	 */
	public void onEvent(OZShowNavigationEvent event) {
		showHeader(0);
	}

	private View headerView;
	/**
	 * Scroll position where the current drag began tracking; it is reset to 0 on each up or
	 * cancel.
	 */
	private int baseTranslationY;
	private int headerHeight;

}
