package com.oz.mobile.player;

import android.view.View;

/**
 * Runnable that will hide the top overlay after a configurable delay.
 */
class OZPlayerLayout$HideOverlayRunnable implements Runnable {
	
	 final OZPlayerLayout layout;

     OZPlayerLayout$HideOverlayRunnable(OZPlayerLayout layout) {
        this.layout = layout;
    }
	
	@Override
	public void run() {
		// While the time label is visible, or when it is missing, the hide is posted again instead
		// of hiding, so the overlay stays shown.
		if (layout.timeLabel == null || layout.timeLabel.getVisibility() == View.VISIBLE) {
			layout.hideTopOverlay(-1);
			return;
		}
		
		layout.orientation.hideTopOverlay(layout.topOverlay, layout.seekBar, layout.barContainer, layout.nextUp, layout.fadeOut);
		// Keeps the flag in line with the view so that changeOrientation sees the current state.
		layout.overlayIsShowing = false;
	}
}
