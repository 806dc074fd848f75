/*
 * Declares a touch-gesture source that consumes MotionEvents, reports active scaling, and notifies
 * a listener.
 */
package com.oz.imagezoomcrop.imagecrop.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent event);

	void setOnGestureListener(OnGestureListener listener);
}
