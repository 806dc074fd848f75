/*
 * Shows, hides and re-lays out the playback overlay views by delegating to a PlayerOrientation
 * object, which starts as Portrait and can be replaced. init(Context) runs from every constructor.
 * init() must be called once the child views exist, to find them and load the fade animations;
 * until then toggleOverlay does nothing. Hiding is always scheduled on topOverlayHandler with one
 * shared HideOverlayRunnable. Together, pause and the enabled flag decide whether rotation is
 * allowed.
 */
package com.oz.mobile.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.demo.a.c;
import com.oz.eon.footballtv.R;
import com.oz.mobile.player.states.PlayerOrientation;
import com.oz.mobile.player.states.Portrait;

/**
 * This class is the root level view for playback and modifies its layout 
 * according to the current orientation lock status.
 */
public class OZPlayerLayout extends RelativeLayout {

	View topOverlay;
	View seekBar;
	View barContainer;
	Animation fadeIn;
	Animation fadeOut;
	View timeLabel;
	View nextUp;
	
	PlayerOrientation orientation;
	boolean overlayIsShowing = true;
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds the
	 * view.
	 */
	final Handler topOverlayHandler = new Handler();
	HideOverlayRunnable hideOverlayRunnable;
	
	private c player;
	private boolean wasPaused;
	private Context context;
	private Activity activity;
	private boolean forcedOrientationChange;
	private boolean enabled = true;

	public OZPlayerLayout(Context context) {
		super(context);
		init(context);
	}

	public OZPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OZPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {
		orientation = new Portrait();
		this.context = context;
		hideOverlayRunnable = new HideOverlayRunnable(this);
		// The cast throws ClassCastException unless the view is created with an Activity context.
		activity = (Activity) context;
	}
	
	public void init() {
		barContainer = (View) this.findViewById(R.id.bar_container);
        seekBar = findViewById(R.id.seekbar);
        topOverlay = findViewById(R.id.player_top_overlay);
        timeLabel = findViewById(R.id.time_label);
        nextUp = findViewById(R.id.next_up);
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein_top_overlay);
		fadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout_top_overlay);
	}
	
	public void setPlayer(c player) {
		this.player = player;
	}
	
	public void setOrientation(PlayerOrientation orientation) {
		this.orientation = orientation;
	}
	
	public String getOrientation() {
		return this.orientation.orientation(this);
	}

	/**
	 * Implements the appropriate changes depending on the orientation. 
	 */
	public void changeOrientation() {
		orientation.orientationChange(this, barContainer, nextUp, overlayIsShowing);
		if (player != null && !player.b().isPlaying()) {
			player.b().pause();
		}
	}
	
	public void forcedOrientation(boolean orientationChange) {
		forcedOrientationChange = orientationChange;
	}
	
	public boolean wasOrientationForced() {
		return forcedOrientationChange;
	}
	/**
	 * Posts the shared hide runnable after time milliseconds. Handler treats a negative time such
	 * as -1 as zero, so the hide runs on the next loop pass.
	 */
	public void hideTopOverlay(final int time) {
		((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
               topOverlayHandler.postDelayed(hideOverlayRunnable, time);
            }
        });
	}
	
	public void toggleForcedOrientation() {
		orientation.toggleForcedOrientation(activity);
		forcedOrientationChange = true;
	}
	
	private void showTopOverlay() {
		orientation.showTopOverlay(topOverlay, seekBar, barContainer, nextUp, fadeIn);
		overlayIsShowing = true;
		// Removing the pending hide first stops an earlier schedule from cutting the new 10000 ms
		// window short.
		topOverlayHandler.removeCallbacks(hideOverlayRunnable);
		hideTopOverlay(10000);
	}
	
	public boolean isPaused() {
		return wasPaused;
	}
	
	public void pause() {
		if (player != null) {
			player.b().pause();
		}
		wasPaused = true;
		// start does not restore enabled, so canRotate stays false until setEnabled(true) is
		// called.
		enabled = false;
	}
	
	/**
	 * Resumes only after pause(). If player is still null at that point this does nothing.
	 */
	public void start() {
		if (wasPaused && player != null) {
			player.b().start();
			wasPaused = false;
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean rotationIsEnabled() {
		boolean val = false;
	    try {
	          // True only when an activity is present and the system auto-rotate setting reads 1;
	          // a missing setting leaves false.
	          if (activity!=null && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
	              val = true;
	         }
	    } catch (Settings.SettingNotFoundException e){ }
	    return val;
	}
	
	public boolean canRotate() {
		return rotationIsEnabled() && isEnabled();
	}
	
	public void toggleOverlay() {
		if (topOverlay != null) {
            if (topOverlay.getVisibility() == View.GONE) {
                showTopOverlay();
                seekBar.requestFocus();
            } else {
                hideTopOverlay(-1);
            }
        }
	}

	/**
	 * Runnable that will hide the top overlay after a configurable delay.
	 */
	static class HideOverlayRunnable implements Runnable {

		 final OZPlayerLayout layout;

	     HideOverlayRunnable(OZPlayerLayout layout) {
	        this.layout = layout;
	    }

		@Override
		public void run() {
			// While the time label is visible or was never found, the runnable re-posts itself
			// through hideTopOverlay(-1) instead of hiding. The overlay stays until the label is
			// gone.
			if (layout.timeLabel == null || layout.timeLabel.getVisibility() == View.VISIBLE) {
				layout.hideTopOverlay(-1);
				return;
			}

			layout.orientation.hideTopOverlay(layout.topOverlay, layout.seekBar, layout.barContainer, layout.nextUp, layout.fadeOut);
			layout.overlayIsShowing = false;
		}
	}
}
